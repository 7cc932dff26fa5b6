/*
 * Shows a material's entries in alphabetical order for one input language, filtered by the search
 * text, and lets non-academic material swap the input language between the material language and
 * the default language. onViewCreated fixes the language pair, then init loads entries and reports
 * the pair to the host activity through OnSwapListener. Each load (from init, swap or a query
 * change) runs on an IO thread and pushes its list into mEntriesStream. A subscription made in
 * onResume and cleared in onPause draws the latest list on the main thread. The current language
 * is kept across recreation through the saved state.
 */
package fi.welvalin.sanastot.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.welvalin.sanastot.R;
import fi.welvalin.sanastot.model.VocabulariesModel;
import fi.welvalin.sanastot.model.pojo.Entry;
import fi.welvalin.sanastot.model.pojo.Material;
import fi.welvalin.sanastot.ui.adapter.AlphabeticalIndexAdapter;
import fi.welvalin.sanastot.ui.util.ColorUtil;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;

import static fi.welvalin.sanastot.BuildConfig.DEFAULT_LANGUAGE;

public class AlphabeticalIndexFragment extends Fragment implements SearchView.OnQueryTextListener {
	private static final String ARGUMENT_MATERIAL = "material";
	private static final String SAVE_STATE_LANGUAGE = "language";

	public static final String FRAGMENT_TAG = "alphabetical_index";

	/**
	 * The host activity must implement this, because onAttach throws a ClassCastException
	 * otherwise.
	 */
	public interface OnSwapListener {
		/**
		 * Called when the languages are first set up and whenever the user
		 * swaps them.
		 *
		 * @param fromLanguage
		 *            language abbreviation (e.g. fi) of the current input
		 *            language.
		 * @param toLanguage
		 *            language abbreviation (e.g. fi) of the other language of
		 *            the pair.
		 */
		void onSwap(String fromLanguage, String toLanguage);
	}

	private Material mMaterial;
	private VocabulariesModel mVocabulariesModel;
	/**
	 * Input language, always either mDefaultLanguage or the material language once onViewCreated
	 * has run.
	 */
	private String mCurrentLanguage;
	/**
	 * The fixed half of the language pair; init and swap compare mCurrentLanguage against it to
	 * find the other half.
	 */
	private String mDefaultLanguage;
	/**
	 * Last search text; swap reuses it so the filter stays in place when the languages change.
	 */
	private String mQuery;
	private ContentLoadingProgressBar mContentLoadingProgressBar;
	private TextView mTvEmpty;
	private RecyclerView mRecyclerView;
	private AlphabeticalIndexAdapter mAdapter;
	private SearchView mSearchView;
	private AlphabeticalIndexAdapter.OnEntryClickListener mListener;
	private OnSwapListener mSwapListener;
	/**
	 * Holds only the display subscription; clear() rather than unsubscribe() is used so that later
	 * onResume calls can still add to it.
	 */
	private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
	// The latest load; starting another cancels it, so an older query's list can't arrive last.
	private final SerialSubscription mLoadSubscription = new SerialSubscription();
	/**
	 * Loading and display are joined through this subject. A BehaviorSubject replays the latest
	 * list, so one emitted while no subscriber is attached (before onResume or after onPause) is still shown.
	 */
	private BehaviorSubject<List<Entry>> mEntriesStream = BehaviorSubject.create();

	/**
	 * The fragment must be created through this method, because onCreate reads the material from
	 * the arguments without a null check.
	 */
	public static AlphabeticalIndexFragment newInstance(Material material) {
		AlphabeticalIndexFragment fragment = new AlphabeticalIndexFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARGUMENT_MATERIAL, material);
		fragment.setArguments(args);
		return fragment;
	}

	public AlphabeticalIndexFragment() {
		mCurrentLanguage = "";
		mQuery = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mMaterial = getArguments().getParcelable(ARGUMENT_MATERIAL);
		mVocabulariesModel = VocabulariesModel.getInstance();
	}

	/**
	 * Both casts must succeed; the rethrown message names both interfaces so the missing one is
	 * easy to find.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (AlphabeticalIndexAdapter.OnEntryClickListener) getActivity();
			mSwapListener = (OnSwapListener) getActivity();
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " must implement "
					+ AlphabeticalIndexAdapter.OnEntryClickListener.class.getSimpleName() + " and "
					+ OnSwapListener.class.getSimpleName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_alphabetical_index, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mContentLoadingProgressBar = view.findViewById(R.id.content_loading_progress_bar);
		mTvEmpty = view.findViewById(R.id.text_empty);
		mRecyclerView = view.findViewById(R.id.recycler_view);
		// mDefaultLanguage must be set before init runs, since init compares the current language
		// against it.
		mDefaultLanguage = getInitialLanguageSelection();
		if (savedInstanceState == null) {
			mCurrentLanguage = getInitialCurrentLanguageSelection();
		} else {
			// Restores the value written by onSaveInstanceState, so a swapped language survives
			// rotation.
			mCurrentLanguage = savedInstanceState.getString(SAVE_STATE_LANGUAGE);
		}

		init();
	}

	/**
	 * Example: an academic subject in "en" gives a default of "en" and a starting input of "fi";
	 * non-academic material in "sv" gives a default of "fi" and a starting input of "sv".
	 */
	private String getInitialLanguageSelection() {
		/*
		 * Academic subjects use the material language as the default
		 * language, other material uses Finnish.
		 */
		if (mMaterial.isAcademicSubject()) {
			return mMaterial.getLanguage();
		}
		return DEFAULT_LANGUAGE;
	}

	private String getInitialCurrentLanguageSelection() {
		/*
		 * Academic subjects start with Finnish as the input language, other
		 * material starts with the material language.
		 */
		if (mMaterial.isAcademicSubject()) {
			return DEFAULT_LANGUAGE;
		}
		return mMaterial.getLanguage();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after init has already started a load; the finished list
		// waits in the subject until onResume subscribes, and by then the adapter exists.
		mContentLoadingProgressBar.show();
		// Instantiate a new adapter
		mAdapter = new AlphabeticalIndexAdapter(getActivity(),
				true,
				true,
				ColorUtil.getColor(mMaterial.getPrimaryColor(), R.color.primary));
		mAdapter.setOnEntryClickListener(mListener);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.alphabetical_index, menu);
		final MenuItem swapMenuItem = menu.findItem(R.id.action_swap);
		final MenuItem menuItem = menu.findItem(R.id.action_search);
		// Every menu icon is tinted white; mutate() keeps the tint from reaching other users of
		// the same drawable.
		for (int i = 0; i < menu.size(); i++) {
			int white = ContextCompat.getColor(getContext(), android.R.color.white);
			Drawable drawable = menu.getItem(i).getIcon();
			drawable = drawable.mutate();
			drawable.setColorFilter(white, PorterDuff.Mode.SRC_IN);
		}

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		mSearchView = (SearchView) menuItem.getActionView();
		mSearchView.setSearchableInfo(
				searchManager.getSearchableInfo(getActivity().getComponentName()));
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchView.setOnQueryTextListener(this);

		// The swap action stays hidden until the search view expands, and academic material never
		// shows it.
		swapMenuItem.setVisible(false);
		MenuItemCompat.setOnActionExpandListener(menuItem, new
				MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						if (!mMaterial.isAcademicSubject()) {
							swapMenuItem.setVisible(true);
						}
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						swapMenuItem.setVisible(false);
						return true;
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_swap: {
				swap();
				break;
			}
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Example: non-academic "sv" with current "sv" and default "fi" gives an output of "sv"→"fi"
	 * reported as ("sv","fi"); academic "en" with current "fi" gives an output of "en".
	 */
	public void init() {
		// The output language is the other language of the pair
		final String outputLanguage;
		if (mCurrentLanguage.equals(mDefaultLanguage)) {
			outputLanguage = mMaterial.getLanguage();
		} else {
			outputLanguage = mDefaultLanguage;
		}
		getEntries(mQuery, mCurrentLanguage);

		if (mSwapListener != null) {
			mSwapListener.onSwap(mCurrentLanguage, outputLanguage);
		}
	}

	/**
	 * Toggles the input language between the two halves of the pair and reloads with the current
	 * query. Example: current "sv" and default "fi" becomes "fi", and the listener receives
	 * ("fi","sv").
	 */
	public void swap() {
		final String fromLanguage = mCurrentLanguage;

		// Swap languages
		if (mCurrentLanguage.equals(mDefaultLanguage)) {
			mCurrentLanguage = mMaterial.getLanguage();
		} else {
			mCurrentLanguage = mDefaultLanguage;
		}

		getEntries(mQuery, mCurrentLanguage);

		if (mSwapListener != null) {
			mSwapListener.onSwap(mCurrentLanguage, fromLanguage);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume adds one display subscription and each pause clears it, so only one is
		// active at a time.
		subscribeAdapter(mEntriesStream);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_STATE_LANGUAGE, mCurrentLanguage);
	}

	@Override
	public void onPause() {
		super.onPause();
		mCompositeSubscription.clear();
	}

	/**
	 * Results go to the subject rather than to the views, so a load finishing while the fragment
	 * is paused is not lost. onNext is called on the IO thread, and the display subscription moves
	 * delivery to the main thread.
	 */
	private void getEntries(String query, String language) {
		mLoadSubscription.set(mVocabulariesModel
				.getLocalAlphaEntries(getActivity(), mMaterial.getMaterialId(), language, query)
				.subscribeOn(Schedulers.io())
				.subscribe(new Action1<List<Entry>>() {
					@Override
					public void call(List<Entry> entries) {
						mEntriesStream.onNext(entries);
					}
				}));
	}

	/**
	 * Observing on the main thread is required because the callback touches views. A null or empty
	 * list shows the empty text, and an error shows it as well.
	 */
	private void subscribeAdapter(Observable<List<Entry>> entriesStream) {
		Subscription subscription = entriesStream
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<Entry>>() {
					@Override
					public void call(List<Entry> entries) {
						// The progress bar is only needed until the first result arrives, so later
						// lists find it already hidden.
						if (mContentLoadingProgressBar.isShown()) {
							mContentLoadingProgressBar.hide();
						}
						mAdapter.updateItems(entries);
						mAdapter.notifyDataSetChanged();
						if (entries != null && !entries.isEmpty()) {
							mRecyclerView.setVisibility(View.VISIBLE);
							mTvEmpty.setVisibility(View.GONE);
						} else {
							mRecyclerView.setVisibility(View.GONE);
							mTvEmpty.setVisibility(View.VISIBLE);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (mContentLoadingProgressBar.isShown()) {
							mContentLoadingProgressBar.hide();
						}
						mRecyclerView.setVisibility(View.GONE);
						mTvEmpty.setVisibility(View.VISIBLE);
					}
				});
		mCompositeSubscription.add(subscription);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering already happens on every keystroke in onQueryTextChange, so submitting only
		// hides the keyboard. Returning true marks the event as handled, so the SearchView does
		// not start its own search.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Every keystroke starts a new load, and the SerialSubscription cancels the previous one.
		mQuery = newText;
		getEntries(newText, mCurrentLanguage);
		return true;
	}
}
