/*
 * Reads the material, unit and optional section from the fragment arguments, then labels four
 * radio buttons with the two language directions for word cards and image cards. A shared stream,
 * built in onViewCreated and subscribed in each onResume, reports which kinds of game entries
 * exist, and its result enables, checks or hides those buttons and the start button. onPause
 * clears the subscription, so results stop reaching the views while paused. A start click maps the
 * checked button to a language code and a card type and passes them to the host activity.
 */
package fi.welvalin.sanastot.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import fi.welvalin.sanastot.R;
import fi.welvalin.sanastot.model.VocabulariesModel;
import fi.welvalin.sanastot.model.pojo.Material;
import fi.welvalin.sanastot.model.pojo.Section;
import fi.welvalin.sanastot.model.pojo.Unit;
import fi.welvalin.sanastot.ui.util.ResourceUtil;
import fi.welvalin.sanastot.ui.widget.RaisedButton;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Fragment that lets the user pick the game direction and card type before
 * starting a game for the given material, unit and section.
 */
public class StartGameFragment extends Fragment implements View.OnClickListener {
    /**
     * String keys to retrieve required information from Bundle arguments.
     */
    private static final String ARGUMENT_UNIT = "unit";
    private static final String ARGUMENT_MATERIAL = "material";
    private static final String ARGUMENT_SECTION = "section";

    /**
     * Key for the checked radio button id; restoring it can only bring back the "other" button,
     * and any other id falls back to the default button.
     */
    private static final String SAVED_STATE_RADIO_BUTTON_ID = "radio_button_id";

    /**
     * Holds the entries-check subscription while resumed; clear() unsubscribes but leaves the
     * container usable for the next onResume.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private OnStartGameListener mListener;
    private Material mMaterial;
    private Unit mUnit;
    private Section mSection;
    private VocabulariesModel mVocabulariesModel;

    private TextView fragmentTitle;
    private RadioGroup mRadioGroup;
    private RadioButton mRBtnDefault;
    private RadioButton mRBtnOther;
    private RadioButton mRBtnDefaultImages;
    private RadioButton mRBtnOtherImages;
    private RaisedButton mBtnStart;
    /**
     * Starts empty, so subscribing before onViewCreated completes at once without touching any
     * view.
     */
    private Observable<Hashtable<String, Boolean>> mHasGameEntriesStream = Observable.empty();

    /**
     * Callback interface that all activities using this fragment must implement.
     * This fragment notifies the parent activity through this callback, informing
     * that the button that starts the game has been clicked and that the game should
     * be started with the user set game settings.
     */
    public interface OnStartGameListener {
        /**
         * Receives the material's language code or "fi", depending on which direction was checked.
         */
        void onStartGame(String language);
        void onStartGameWithImages(String language);
    }

    /**
     * Creates and returns a new instance of this class with the given arguments.
     *
     * @param material      Material to which the game is related.
     * @param unit          Unit to which the game is related.
     * @param section       Section to which the game is related.
     * @return              New instance of this class.
     */
    public static Fragment newInstance(Material material, Unit unit, Section section) {
        Fragment fragment = new StartGameFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGUMENT_MATERIAL, material);
        args.putParcelable(ARGUMENT_UNIT, unit);
        args.putParcelable(ARGUMENT_SECTION, section);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows a failed cast with a message naming the activity, so a host that lacks the
            // callback fails at attach time and not at click time.
            mListener = (OnStartGameListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnStartGameListener.class.getSimpleName());
        }
    }

    /**
     * Note: This method is called after the constructor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only non-null when the fragment was built through newInstance, which
        // sets these three values.
        mMaterial = getArguments().getParcelable(ARGUMENT_MATERIAL);
        mUnit = getArguments().getParcelable(ARGUMENT_UNIT);
        mSection = getArguments().getParcelable(ARGUMENT_SECTION);
        mVocabulariesModel = VocabulariesModel.getInstance();
    }

    /**
     * Return a title to display as the title of this fragment.
     *
     * @return  Section title if set, otherwise unit title if set, otherwise
     *          material title
     */
    private String getTitle() {
        // The section title must be non-null; an empty one falls through, so a section titled ""
        // under a unit titled "Unit 1" gives "Unit 1".
        if (mSection != null && !mSection.getSectionTitle().isEmpty()) {
            return mSection.getSectionTitle();
        } else if (mUnit != null && !mUnit.getUnitTitle().isEmpty()) {
            return mUnit.getUnitTitle();
        } else {
            // The material is always required here, because it is the final fallback.
            return mMaterial.getMaterialTitle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_game, container, false);
    }

    /**
     * Looks up the views of this fragment and prepares the stream that checks
     * which game entries are available.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentTitle = view.findViewById(R.id.text_title);
        mRadioGroup = view.findViewById(R.id.radio_group);
        mRBtnDefault = view.findViewById(R.id.radio_button_default);
        mRBtnOther = view.findViewById(R.id.radio_button_other);
        mRBtnDefaultImages = view.findViewById(R.id.radio_button_default_images);
        mRBtnOtherImages = view.findViewById(R.id.radio_button_other_images);
        mBtnStart = view.findViewById(R.id.raised_button);
        // Only builds the stream here; publish().refCount() lets concurrent subscribers share one
        // upstream check, and the check runs again after every onPause/onResume cycle.
        mHasGameEntriesStream = hasGameEntries();
    }

    /**
     * This method will only be called once the activity the fragment is attached to is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String languageNative;
        String languageTarget;

        // Academic subjects label the directions as concept and definition instead of language
        // names.
        if (mMaterial.isAcademicSubject()) {
            fragmentTitle.setText(R.string.game_practice_concepts);
            languageNative = getString(R.string.concept);
            languageTarget = getString(R.string.definition);
        } else {
            fragmentTitle.setText(R.string.game_practice_words);
            languageNative = ResourceUtil.getFormattedLanguage(getActivity(), "fi");
            languageTarget = ResourceUtil.getFormattedLanguage(getActivity(), mMaterial.getLanguage());
        }

        // The default buttons pass the target label first and the native label second, and the
        // other buttons pass them the other way round, matching the codes sent in onClick.
        mRBtnDefault.setText(String.format(getString(R.string.game_word_cards), languageTarget, languageNative));
        mRBtnOther.setText(String.format(getString(R.string.game_word_cards), languageNative, languageTarget));
        mRBtnDefaultImages.setText(String.format(getString(R.string.game_image_cards), languageTarget, languageNative));
        mRBtnOtherImages.setText(String.format(getString(R.string.game_image_cards), languageNative, languageTarget));
        mBtnStart.setOnClickListener(this);

        // Default to checked radio button if none checked. If same radio button checked as previously,
        // check it again.
        if (savedInstanceState == null) {
            mRBtnDefault.setChecked(true);
        } else {
            // getInt returns 0 when the key was never saved, and 0 matches no button, so the
            // default button is checked.
            int id = savedInstanceState.getInt(SAVED_STATE_RADIO_BUTTON_ID);
            if (id == R.id.radio_button_other) {
                mRBtnOther.setChecked(true);
            } else {
                mRBtnDefault.setChecked(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getTitle());
        // Each resume subscribes again, so the enable, check and visibility rules run again with
        // fresh results.
        subscribeToGameEntriesCheck(mHasGameEntriesStream);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRadioGroup != null) {
            // getCheckedRadioButtonId returns -1 when nothing is checked, which restores as the
            // default button.
            outState.putInt(SAVED_STATE_RADIO_BUTTON_ID, mRadioGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCompositeSubscription.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.raised_button:
                if (mListener != null) {
                    // The default buttons send the material language and the other buttons send
                    // "fi"; with -1 (none checked), nothing is sent.
                    int id = mRadioGroup.getCheckedRadioButtonId();
                    if (id == R.id.radio_button_default) {
                        mListener.onStartGame(mMaterial.getLanguage());
                    } else if (id == R.id.radio_button_other) {
                        mListener.onStartGame("fi");
                    } else if (id == R.id.radio_button_default_images) {
                        mListener.onStartGameWithImages(mMaterial.getLanguage());
                    } else if (id == R.id.radio_button_other_images) {
                        mListener.onStartGameWithImages("fi");
                    }
                }
                break;
            default:
                break;
        }
    }

    private Observable<Hashtable<String, Boolean>> hasGameEntries() {
        // Passes -1 when no section is set; the unit must be non-null.
        int iSection = mSection == null ? -1 : mSection.getSectionId();
        // Asks about two languages, Finnish and the material's own, and expects keys for each of
        // them plus each with a "WithImages" suffix.
        return mVocabulariesModel.hasGameEntries(getActivity(),
                mMaterial.getMaterialId(), mUnit.getUnitId(), iSection, "fi",
                mMaterial.getLanguage()).publish().refCount();
    }

    private void subscribeToGameEntriesCheck(Observable<Hashtable<String, Boolean>> observable) {
        Timber.d("subscribeToGameEntriesCheck()");
        // The check runs on the io scheduler, and results come back on the main thread because
        // they change views.
        Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Hashtable<String, Boolean>>() {
                    @Override
                    public void call(Hashtable<String, Boolean> existingLanguages) {
                        // Unboxing needs every looked-up key to be present in the map, or it
                        // throws a NullPointerException.
                        boolean fi = existingLanguages.get("fi");

                        if (fi) {
                            mRBtnDefault.setEnabled(true);
                            mBtnStart.setEnabled(true);
                        } else {
                            mRBtnDefault.setChecked(false);
                        }

                        // When Finnish image cards exist, the Finnish word-card button is hidden
                        // and the image button is checked instead; otherwise the image button is
                        // hidden.
                        if (existingLanguages.get("fiWithImages")) {
                            mRBtnDefaultImages.setEnabled(true);
                            mRBtnDefault.setVisibility(View.GONE);
                            mBtnStart.setEnabled(true);
                            mRBtnDefaultImages.setChecked(true);
                        } else {
                            mRBtnDefaultImages.setVisibility(View.GONE);
                        }

                        String materialCode = mMaterial.getLanguage();

                        // With a material language such as "en" and {fi:false, fiWithImages:false,
                        // en:true, enWithImages:false}, the default button ends unchecked, both
                        // image buttons are hidden, and "other" is checked and enabled, as is
                        // start.
                        if (existingLanguages.get(materialCode)) {
                            if (!fi) {
                                // The "other" button is checked only when Finnish entries are
                                // missing, so the default choice wins when both exist.
                                mRBtnOther.setChecked(true);
                            }
                            mRBtnOther.setEnabled(true);
                            mBtnStart.setEnabled(true);
                        }

                        // Builds the key from the language code, for example "en" becomes
                        // "enWithImages"; unlike the Finnish branch, this branch hides the
                        // word-card button but does not check the image button.
                        if (existingLanguages.get(materialCode + "WithImages")) {
                            mRBtnOtherImages.setEnabled(true);
                            mRBtnOther.setVisibility(View.GONE);
                            mBtnStart.setEnabled(true);
                        } else {
                            mRBtnOtherImages.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed, so the buttons keep whatever state they had before the
                    // check.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
