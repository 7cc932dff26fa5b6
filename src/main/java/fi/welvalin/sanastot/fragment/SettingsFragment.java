/*
 * Settings screen with rows for rating the app, sending feedback, and opening the contact, privacy
 * and terms pages, plus a label showing the installed version. onViewCreated looks up the views.
 * onActivityCreated then makes this fragment the click listener for each row and fills in the
 * version. onClick maps the clicked view's id to an intent and starts it.
 */
package fi.welvalin.sanastot.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.cketti.mailto.EmailIntentBuilder;

import fi.welvalin.sanastot.R;

import java.util.Locale;

import static fi.welvalin.sanastot.BuildConfig.CONTACT_URL;
import static fi.welvalin.sanastot.BuildConfig.FEEDBACK_EMAIL;
import static fi.welvalin.sanastot.BuildConfig.PRIVACY_POLICY_URL;
import static fi.welvalin.sanastot.BuildConfig.TERMS_URL;

public class SettingsFragment extends Fragment implements View.OnClickListener {
	private TextView mTvRating;
	private TextView mTvFeedback;
	private TextView mTvContact;
	private TextView mTvLegal;
	private TextView mTvTerms;
	private TextView mTvVersion;

	public static Fragment newInstance() {
		return new SettingsFragment();
	}

	public SettingsFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTvRating = view.findViewById(R.id.text_rating);
		mTvFeedback = view.findViewById(R.id.give_feedback);
		mTvContact = view.findViewById(R.id.text_contact);
		mTvLegal = view.findViewById(R.id.text_legal);
		mTvVersion = view.findViewById(R.id.text_version);
		mTvTerms = view.findViewById(R.id.text_terms_of_use);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTvRating.setOnClickListener(this);
		mTvFeedback.setOnClickListener(this);
		mTvContact.setOnClickListener(this);
		mTvLegal.setOnClickListener(this);
		mTvTerms.setOnClickListener(this);
		final String version = getAppVersion();
		final String text = getString(R.string.settings_version, version);
		mTvVersion.setText(text);
	}

	/**
	 * Reads versionName from the package manager for this app's own package, and returns "" if the
	 * lookup fails.
	 */
	public String getAppVersion() {
		try {
			final PackageInfo info = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
			return "";
		}
	}

	@Override
	public void onClick(View view) {
		// Stays null for the rating row, which returns early, and for any unknown id, so nothing
		// is started in those cases.
		Intent intent = null;
		switch (view.getId()) {
			case R.id.text_rating: {
				openGooglePlayAppDetails();
				return;
			}

			// Builds an email intent through the mailto helper library, with the fixed feedback
			// address and a localized subject.
			case R.id.give_feedback: {
				intent = EmailIntentBuilder.from(getContext())
						.to(FEEDBACK_EMAIL)
						.subject(getString(R.string.settings_feedback_subject))
						.build();
				break;
			}

			case R.id.text_contact: {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CONTACT_URL));
				break;
			}

			case R.id.text_legal: {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
				break;
			}

			case R.id.text_terms_of_use: {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_URL));
				break;
			}

			default: {
				intent = null;
				break;
			}
		}

		// If no installed activity can handle the intent, the ActivityNotFoundException is caught
		// and the tap does nothing.
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
			}
		}
	}

	private void openGooglePlayAppDetails() {
		final String packageName = getActivity().getPackageName();
		try {
			// The market scheme opens the store app. Without one, the web page is opened instead.
			// Example: package fi.welvalin.sanastot gives details?id=fi.welvalin.sanastot.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Uses the first configured locale on API 24 and above, where configuration.locale is
	 * deprecated. Returns "fr" for French and "nl" for any other language; for example, "fr_CA"
	 * gives "fr" and "fi" gives "nl".
	 */
	private String getLocale() {
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = getResources().getConfiguration().locale;
		}
		boolean isFrench = locale.getLanguage().equals(new Locale("fr").getLanguage());
		return isFrench ? "fr" : "nl";
	}
}
