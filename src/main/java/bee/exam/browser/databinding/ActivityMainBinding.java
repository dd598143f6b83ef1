/*
 * Binds the views of the activity_main layout to typed final fields, so callers reach each widget
 * through a field instead of a repeated id lookup. Either inflate overload builds the view tree
 * from the layout resource and can add it to a parent, then hands the root to bind. bind looks up
 * the 62 required ids beneath that root in a fixed order and, only when every one is found, passes
 * them to the private constructor. A lookup that comes back null stops the chain, and a
 * NullPointerException naming that resource id is thrown instead of a partly filled binding being
 * returned.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bee.exam.browser.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one inflated tree and is built only through bind, so each instance stays tied
 * to the single root it was bound to; the class is final and has no setters, so the references
 * never change after construction.
 */
public final class ActivityMainBinding {
/**
 * Kept private and exposed through getRoot; typed as RelativeLayout because bind casts the root it
 * receives to that class before construction.
 */
private final RelativeLayout rootView;

/**
 * Each public field below is set exactly once by the constructor to a view that bind has already
 * found to be non-null, so callers may use them without null checks.
 */
public final LinearLayout bottomNav;

public final LinearLayout btnAboutApp;

public final Button btnAturRotation;

public final Button btnAturSound;

public final TextView btnCheckDeviceStatus;

public final Button btnCreateConfigNew;

public final TextView btnInputUrl;

public final LinearLayout btnLanguage;

public final LinearLayout btnNoAds;

public final TextView btnOpenFile;

public final LinearLayout btnRateApp;

public final LinearLayout btnResetConfig;

public final TextView btnScanQr;

public final LinearLayout btnSecurity;

public final LinearLayout btnShareApp;

public final RelativeLayout btnToggleSummary;

public final LinearLayout btnUserAgent;

public final LinearLayout cardLastSession;

public final FrameLayout cardPremium;

public final LinearLayout cardReviewAlert;

public final FrameLayout container;

public final GridLayout gridDeviceSummary;

public final ImageView ivAlertIcon;

public final ImageView ivIconDnd;

public final ImageView ivIconSound;

/**
 * The ivNav, tvNav and navTab fields come in matching triples for Beranda, Konfigurasi and
 * Pengaturan, one triple per entry in the bottom navigation.
 */
public final ImageView ivNavBeranda;

public final ImageView ivNavKonfigurasi;

public final ImageView ivNavPengaturan;

/**
 * The three ScrollView fields share the same suffixes as the navigation triples; any pairing of
 * tab to layout is made by the calling code, not here.
 */
public final ScrollView layoutBeranda;

public final LinearLayout layoutDeviceSummaryGrid;

public final ScrollView layoutKonfigurasi;

public final ScrollView layoutPengaturan;

public final LinearLayout navTabBeranda;

public final LinearLayout navTabKonfigurasi;

public final LinearLayout navTabPengaturan;

public final TextView tvAlertTitle;

public final TextView tvMainFooterVersion1;

public final TextView tvMainFooterVersion2;

public final TextView tvMainSettingsVersion;

public final TextView tvNavBeranda;

public final TextView tvNavKonfigurasi;

public final TextView tvNavPengaturan;

public final TextView tvSessionDetail;

public final TextView tvSessionDuration;

public final TextView tvStatus;

/**
 * The tvVal fields are plain TextViews; this class only holds them and never writes any text into
 * them.
 */
public final TextView tvValBattery;

public final TextView tvValBluetooth;

public final TextView tvValDevOption;

public final TextView tvValDisplay;

public final TextView tvValDnd;

public final TextView tvValEnv;

public final TextView tvValHardware;

public final TextView tvValKeyboard;

public final TextView tvValLatency;

public final TextView tvValNetwork;

public final TextView tvValRam;

public final TextView tvValRotation;

public final TextView tvValSignature;

public final TextView tvValSound;

public final TextView tvValStorage;

public final TextView tvValTemp;

public final TextView tvValTime;

private ActivityMainBinding(RelativeLayout rootView, LinearLayout bottomNav,
      LinearLayout btnAboutApp, Button btnAturRotation, Button btnAturSound,
      TextView btnCheckDeviceStatus, Button btnCreateConfigNew,
      TextView btnInputUrl, LinearLayout btnLanguage,
      LinearLayout btnNoAds, TextView btnOpenFile, LinearLayout btnRateApp,
      LinearLayout btnResetConfig, TextView btnScanQr,
      LinearLayout btnSecurity, LinearLayout btnShareApp,
      RelativeLayout btnToggleSummary, LinearLayout btnUserAgent,
      LinearLayout cardLastSession, FrameLayout cardPremium,
      LinearLayout cardReviewAlert, FrameLayout container,
      GridLayout gridDeviceSummary, ImageView ivAlertIcon,
      ImageView ivIconDnd, ImageView ivIconSound, ImageView ivNavBeranda,
      ImageView ivNavKonfigurasi, ImageView ivNavPengaturan,
      ScrollView layoutBeranda, LinearLayout layoutDeviceSummaryGrid,
      ScrollView layoutKonfigurasi, ScrollView layoutPengaturan,
      LinearLayout navTabBeranda, LinearLayout navTabKonfigurasi,
      LinearLayout navTabPengaturan, TextView tvAlertTitle,
      TextView tvMainFooterVersion1, TextView tvMainFooterVersion2,
      TextView tvMainSettingsVersion, TextView tvNavBeranda,
      TextView tvNavKonfigurasi, TextView tvNavPengaturan,
      TextView tvSessionDetail, TextView tvSessionDuration,
      TextView tvStatus, TextView tvValBattery, TextView tvValBluetooth,
      TextView tvValDevOption, TextView tvValDisplay, TextView tvValDnd,
      TextView tvValEnv, TextView tvValHardware, TextView tvValKeyboard,
      TextView tvValLatency, TextView tvValNetwork, TextView tvValRam,
      TextView tvValRotation, TextView tvValSignature, TextView tvValSound,
      TextView tvValStorage, TextView tvValTemp, TextView tvValTime) {
    // Plain assignments with no checks of their own; the non-null guarantee comes entirely from
    // bind.
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnAboutApp = btnAboutApp;
    this.btnAturRotation = btnAturRotation;
    this.btnAturSound = btnAturSound;
    this.btnCheckDeviceStatus = btnCheckDeviceStatus;
    this.btnCreateConfigNew = btnCreateConfigNew;
    this.btnInputUrl = btnInputUrl;
    this.btnLanguage = btnLanguage;
    this.btnNoAds = btnNoAds;
    this.btnOpenFile = btnOpenFile;
    this.btnRateApp = btnRateApp;
    this.btnResetConfig = btnResetConfig;
    this.btnScanQr = btnScanQr;
    this.btnSecurity = btnSecurity;
    this.btnShareApp = btnShareApp;
    this.btnToggleSummary = btnToggleSummary;
    this.btnUserAgent = btnUserAgent;
    this.cardLastSession = cardLastSession;
    this.cardPremium = cardPremium;
    this.cardReviewAlert = cardReviewAlert;
    this.container = container;
    this.gridDeviceSummary = gridDeviceSummary;
    this.ivAlertIcon = ivAlertIcon;
    this.ivIconDnd = ivIconDnd;
    this.ivIconSound = ivIconSound;
    this.ivNavBeranda = ivNavBeranda;
    this.ivNavKonfigurasi = ivNavKonfigurasi;
    this.ivNavPengaturan = ivNavPengaturan;
    this.layoutBeranda = layoutBeranda;
    this.layoutDeviceSummaryGrid = layoutDeviceSummaryGrid;
    this.layoutKonfigurasi = layoutKonfigurasi;
    this.layoutPengaturan = layoutPengaturan;
    this.navTabBeranda = navTabBeranda;
    this.navTabKonfigurasi = navTabKonfigurasi;
    this.navTabPengaturan = navTabPengaturan;
    this.tvAlertTitle = tvAlertTitle;
    this.tvMainFooterVersion1 = tvMainFooterVersion1;
    this.tvMainFooterVersion2 = tvMainFooterVersion2;
    this.tvMainSettingsVersion = tvMainSettingsVersion;
    this.tvNavBeranda = tvNavBeranda;
    this.tvNavKonfigurasi = tvNavKonfigurasi;
    this.tvNavPengaturan = tvNavPengaturan;
    this.tvSessionDetail = tvSessionDetail;
    this.tvSessionDuration = tvSessionDuration;
    this.tvStatus = tvStatus;
    this.tvValBattery = tvValBattery;
    this.tvValBluetooth = tvValBluetooth;
    this.tvValDevOption = tvValDevOption;
    this.tvValDisplay = tvValDisplay;
    this.tvValDnd = tvValDnd;
    this.tvValEnv = tvValEnv;
    this.tvValHardware = tvValHardware;
    this.tvValKeyboard = tvValKeyboard;
    this.tvValLatency = tvValLatency;
    this.tvValNetwork = tvValNetwork;
    this.tvValRam = tvValRam;
    this.tvValRotation = tvValRotation;
    this.tvValSignature = tvValSignature;
    this.tvValSound = tvValSound;
    this.tvValStorage = tvValStorage;
    this.tvValTemp = tvValTemp;
    this.tvValTime = tvValTime;
  }

  /**
   * Returns the same view that was given to bind, typed as RelativeLayout, which is the view a
   * caller hands to the window or parent when showing this layout.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent: with a null parent the inflater has no parent type
   * from which to build layout params, so any layout attributes on the layout's root element are
   * not applied, and nothing is attached.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly; with false, parent may be null and is used only while inflating.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params that suit the parent's type,
    // while false holds back attaching so it can be done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // The root is added before bind runs. If bind throws, the root stays attached to parent
    // anyway.
    if (attachToParent) {
      // addView with no index appends the root as the last child of parent.
      parent.addView(root);
    }
    // The binding returned here is built on the same root that was just inflated, whether or not
    // it was attached.
    return bind(root);
  }

  /**
   * Works on any view whose tree contains all the required ids, not only on one produced by
   * inflate. The cast to RelativeLayout happens only after every lookup succeeds, so a root of
   * another class gets past all 62 lookups and then fails with a ClassCastException rather than
   * the missing-view error.
   */
  public static ActivityMainBinding bind(View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name
    int id;
    // Labeled block: every break jumps straight past the return to the error path below, and the
    // value left in id at that point is the id of the lookup that failed, so only the first
    // missing view in this order is reported.
    missingId: {
      // findChildViewById searches the descendants of rootView for this id and returns null when
      // none matches; the returned type is inferred from the local variable, so a view of a
      // different class under this id fails with a ClassCastException on this assignment, not with
      // the missing-view error.
      id = R.id.bottomNav;
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        // Leaving the block here skips every later lookup, so one missing view ends the whole
        // bind.
        break missingId;
      }

      id = R.id.btnAboutApp;
      LinearLayout btnAboutApp = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutApp == null) {
        break missingId;
      }

      id = R.id.btnAturRotation;
      Button btnAturRotation = ViewBindings.findChildViewById(rootView, id);
      if (btnAturRotation == null) {
        break missingId;
      }

      // Lookups run in the order the constructor takes its views; the order only decides which id
      // is reported when more than one view is missing.
      id = R.id.btnAturSound;
      Button btnAturSound = ViewBindings.findChildViewById(rootView, id);
      if (btnAturSound == null) {
        break missingId;
      }

      id = R.id.btnCheckDeviceStatus;
      TextView btnCheckDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckDeviceStatus == null) {
        break missingId;
      }

      id = R.id.btnCreateConfigNew;
      Button btnCreateConfigNew = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateConfigNew == null) {
        break missingId;
      }

      id = R.id.btnInputUrl;
      TextView btnInputUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnInputUrl == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      LinearLayout btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnNoAds;
      LinearLayout btnNoAds = ViewBindings.findChildViewById(rootView, id);
      if (btnNoAds == null) {
        break missingId;
      }

      id = R.id.btnOpenFile;
      TextView btnOpenFile = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFile == null) {
        break missingId;
      }

      id = R.id.btnRateApp;
      LinearLayout btnRateApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRateApp == null) {
        break missingId;
      }

      id = R.id.btnResetConfig;
      LinearLayout btnResetConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnResetConfig == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      TextView btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.btnSecurity;
      LinearLayout btnSecurity = ViewBindings.findChildViewById(rootView, id);
      if (btnSecurity == null) {
        break missingId;
      }

      id = R.id.btnShareApp;
      LinearLayout btnShareApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareApp == null) {
        break missingId;
      }

      // This id is looked up as a RelativeLayout even though it is named like a button; the
      // local's type, not the name, decides which class the view must be.
      id = R.id.btnToggleSummary;
      RelativeLayout btnToggleSummary = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSummary == null) {
        break missingId;
      }

      id = R.id.btnUserAgent;
      LinearLayout btnUserAgent = ViewBindings.findChildViewById(rootView, id);
      if (btnUserAgent == null) {
        break missingId;
      }

      id = R.id.cardLastSession;
      LinearLayout cardLastSession = ViewBindings.findChildViewById(rootView, id);
      if (cardLastSession == null) {
        break missingId;
      }

      id = R.id.cardPremium;
      FrameLayout cardPremium = ViewBindings.findChildViewById(rootView, id);
      if (cardPremium == null) {
        break missingId;
      }

      id = R.id.cardReviewAlert;
      LinearLayout cardReviewAlert = ViewBindings.findChildViewById(rootView, id);
      if (cardReviewAlert == null) {
        break missingId;
      }

      // Looked up like the others, so the layout must contain a view with this id as well, even
      // though its name says nothing about what it holds.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // gridDeviceSummary and layoutDeviceSummaryGrid are separate ids with separate types,
      // GridLayout and LinearLayout; both must be present for bind to succeed.
      id = R.id.gridDeviceSummary;
      GridLayout gridDeviceSummary = ViewBindings.findChildViewById(rootView, id);
      if (gridDeviceSummary == null) {
        break missingId;
      }

      id = R.id.ivAlertIcon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.ivIconDnd;
      ImageView ivIconDnd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconDnd == null) {
        break missingId;
      }

      id = R.id.ivIconSound;
      ImageView ivIconSound = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSound == null) {
        break missingId;
      }

      id = R.id.ivNavBeranda;
      ImageView ivNavBeranda = ViewBindings.findChildViewById(rootView, id);
      if (ivNavBeranda == null) {
        break missingId;
      }

      id = R.id.ivNavKonfigurasi;
      ImageView ivNavKonfigurasi = ViewBindings.findChildViewById(rootView, id);
      if (ivNavKonfigurasi == null) {
        break missingId;
      }

      id = R.id.ivNavPengaturan;
      ImageView ivNavPengaturan = ViewBindings.findChildViewById(rootView, id);
      if (ivNavPengaturan == null) {
        break missingId;
      }

      // The three ScrollView lookups follow, one for each of the Beranda, Konfigurasi and
      // Pengaturan suffixes.
      id = R.id.layoutBeranda;
      ScrollView layoutBeranda = ViewBindings.findChildViewById(rootView, id);
      if (layoutBeranda == null) {
        break missingId;
      }

      id = R.id.layoutDeviceSummaryGrid;
      LinearLayout layoutDeviceSummaryGrid = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceSummaryGrid == null) {
        break missingId;
      }

      id = R.id.layoutKonfigurasi;
      ScrollView layoutKonfigurasi = ViewBindings.findChildViewById(rootView, id);
      if (layoutKonfigurasi == null) {
        break missingId;
      }

      id = R.id.layoutPengaturan;
      ScrollView layoutPengaturan = ViewBindings.findChildViewById(rootView, id);
      if (layoutPengaturan == null) {
        break missingId;
      }

      // The navTab lookups use the same three suffixes as the ivNav and tvNav views above and
      // below them.
      id = R.id.navTabBeranda;
      LinearLayout navTabBeranda = ViewBindings.findChildViewById(rootView, id);
      if (navTabBeranda == null) {
        break missingId;
      }

      id = R.id.navTabKonfigurasi;
      LinearLayout navTabKonfigurasi = ViewBindings.findChildViewById(rootView, id);
      if (navTabKonfigurasi == null) {
        break missingId;
      }

      id = R.id.navTabPengaturan;
      LinearLayout navTabPengaturan = ViewBindings.findChildViewById(rootView, id);
      if (navTabPengaturan == null) {
        break missingId;
      }

      id = R.id.tvAlertTitle;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      // tvMainFooterVersion1, tvMainFooterVersion2 and tvMainSettingsVersion are three distinct
      // ids; a layout that drops any one of them fails to bind even though they sound alike.
      id = R.id.tvMainFooterVersion1;
      TextView tvMainFooterVersion1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMainFooterVersion1 == null) {
        break missingId;
      }

      id = R.id.tvMainFooterVersion2;
      TextView tvMainFooterVersion2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMainFooterVersion2 == null) {
        break missingId;
      }

      id = R.id.tvMainSettingsVersion;
      TextView tvMainSettingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSettingsVersion == null) {
        break missingId;
      }

      id = R.id.tvNavBeranda;
      TextView tvNavBeranda = ViewBindings.findChildViewById(rootView, id);
      if (tvNavBeranda == null) {
        break missingId;
      }

      id = R.id.tvNavKonfigurasi;
      TextView tvNavKonfigurasi = ViewBindings.findChildViewById(rootView, id);
      if (tvNavKonfigurasi == null) {
        break missingId;
      }

      id = R.id.tvNavPengaturan;
      TextView tvNavPengaturan = ViewBindings.findChildViewById(rootView, id);
      if (tvNavPengaturan == null) {
        break missingId;
      }

      id = R.id.tvSessionDetail;
      TextView tvSessionDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionDetail == null) {
        break missingId;
      }

      id = R.id.tvSessionDuration;
      TextView tvSessionDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionDuration == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The tvVal lookups from here to the end are all TextViews, so changing any of them to
      // another widget class in the layout fails at its assignment.
      id = R.id.tvValBattery;
      TextView tvValBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvValBattery == null) {
        break missingId;
      }

      id = R.id.tvValBluetooth;
      TextView tvValBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvValBluetooth == null) {
        break missingId;
      }

      id = R.id.tvValDevOption;
      TextView tvValDevOption = ViewBindings.findChildViewById(rootView, id);
      if (tvValDevOption == null) {
        break missingId;
      }

      id = R.id.tvValDisplay;
      TextView tvValDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvValDisplay == null) {
        break missingId;
      }

      id = R.id.tvValDnd;
      TextView tvValDnd = ViewBindings.findChildViewById(rootView, id);
      if (tvValDnd == null) {
        break missingId;
      }

      id = R.id.tvValEnv;
      TextView tvValEnv = ViewBindings.findChildViewById(rootView, id);
      if (tvValEnv == null) {
        break missingId;
      }

      id = R.id.tvValHardware;
      TextView tvValHardware = ViewBindings.findChildViewById(rootView, id);
      if (tvValHardware == null) {
        break missingId;
      }

      id = R.id.tvValKeyboard;
      TextView tvValKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (tvValKeyboard == null) {
        break missingId;
      }

      id = R.id.tvValLatency;
      TextView tvValLatency = ViewBindings.findChildViewById(rootView, id);
      if (tvValLatency == null) {
        break missingId;
      }

      id = R.id.tvValNetwork;
      TextView tvValNetwork = ViewBindings.findChildViewById(rootView, id);
      if (tvValNetwork == null) {
        break missingId;
      }

      id = R.id.tvValRam;
      TextView tvValRam = ViewBindings.findChildViewById(rootView, id);
      if (tvValRam == null) {
        break missingId;
      }

      id = R.id.tvValRotation;
      TextView tvValRotation = ViewBindings.findChildViewById(rootView, id);
      if (tvValRotation == null) {
        break missingId;
      }

      id = R.id.tvValSignature;
      TextView tvValSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvValSignature == null) {
        break missingId;
      }

      id = R.id.tvValSound;
      TextView tvValSound = ViewBindings.findChildViewById(rootView, id);
      if (tvValSound == null) {
        break missingId;
      }

      id = R.id.tvValStorage;
      TextView tvValStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvValStorage == null) {
        break missingId;
      }

      id = R.id.tvValTemp;
      TextView tvValTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvValTemp == null) {
        break missingId;
      }

      // Last required lookup; if tvValTime is the one missing, id still holds R.id.tvValTime when
      // the break runs, and that is the name reported.
      id = R.id.tvValTime;
      TextView tvValTime = ViewBindings.findChildViewById(rootView, id);
      if (tvValTime == null) {
        break missingId;
      }

      // Reached only when all 62 lookups returned non-null. Argument order must match the
      // constructor's parameter list one for one.
      return new ActivityMainBinding((RelativeLayout) rootView, bottomNav, btnAboutApp,
          btnAturRotation, btnAturSound, btnCheckDeviceStatus, btnCreateConfigNew, btnInputUrl,
          btnLanguage, btnNoAds, btnOpenFile, btnRateApp, btnResetConfig, btnScanQr, btnSecurity,
          btnShareApp, btnToggleSummary, btnUserAgent, cardLastSession, cardPremium,
          cardReviewAlert, container, gridDeviceSummary, ivAlertIcon, ivIconDnd, ivIconSound,
          ivNavBeranda, ivNavKonfigurasi, ivNavPengaturan, layoutBeranda, layoutDeviceSummaryGrid,
          layoutKonfigurasi, layoutPengaturan, navTabBeranda, navTabKonfigurasi, navTabPengaturan,
          tvAlertTitle, tvMainFooterVersion1, tvMainFooterVersion2, tvMainSettingsVersion,
          tvNavBeranda, tvNavKonfigurasi, tvNavPengaturan, tvSessionDetail, tvSessionDuration,
          tvStatus, tvValBattery, tvValBluetooth, tvValDevOption, tvValDisplay, tvValDnd, tvValEnv,
          tvValHardware, tvValKeyboard, tvValLatency, tvValNetwork, tvValRam, tvValRotation,
          tvValSignature, tvValSound, tvValStorage, tvValTemp, tvValTime);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing
    // tvValTime would be reported as bee.exam.browser:id/tvValTime; this uses the resources of
    // rootView, so it resolves against the same package the layout was inflated from.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, means a layout that lacks a required view is caught as soon as
    // it is bound, instead of surfacing later as a null field when some caller first touches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
