/*
 * Binds the configuration screen, a RelativeLayout tree from R.layout.activity_config, and exposes
 * thirty-six descendant views as fields: text inputs, switches, checkboxes, icons, a save button
 * and the containers around them. inflate creates the tree, and bind looks up each required view
 * in a fixed order. bind passes them all to the private constructor only if every lookup succeeds.
 * The first id that cannot be found is turned into its resource name and thrown, so a layout
 * missing several views reports just one of them.
 */
package bee.exam.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bee.exam.browser.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;

public final class ActivityConfigBinding {
  /**
   * Private; callers reach it through getRoot, and the cast in bind guarantees it is a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  /**
   * Declared as ImageView, not Button, so it takes clicks as a plain view; btnClearForm is
   * likewise a LinearLayout, while btnSave is a real Button.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnClearForm;

  @NonNull
  public final Button btnSave;

  /**
   * The cb prefix does not fix the widget type: cbCopyPaste and cbScreenshot through cbTokenOut
   * are SwitchMaterial, while cbPenalty and cbPinScreen are CheckBox. Both types extend
   * CompoundButton, so checked state is read and set the same way on all of them.
   */
  @NonNull
  public final SwitchMaterial cbCopyPaste;

  @NonNull
  public final CheckBox cbPenalty;

  @NonNull
  public final CheckBox cbPinScreen;

  @NonNull
  public final SwitchMaterial cbScreenshot;

  @NonNull
  public final SwitchMaterial cbTimeRestriction;

  @NonNull
  public final SwitchMaterial cbTimer;

  @NonNull
  public final SwitchMaterial cbTokenIn;

  @NonNull
  public final SwitchMaterial cbTokenOut;

  /**
   * Every et field is an EditText that holds the input view, not its text. Reading the text goes
   * through getText, which returns an Editable rather than a String.
   */
  @NonNull
  public final EditText etCustomUa;

  @NonNull
  public final EditText etEndTime;

  @NonNull
  public final EditText etExamName;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final EditText etLogoUrl;

  @NonNull
  public final EditText etMsg;

  @NonNull
  public final EditText etSchool;

  @NonNull
  public final EditText etStartTime;

  @NonNull
  public final EditText etTimer;

  @NonNull
  public final EditText etTokenIn;

  @NonNull
  public final EditText etTokenOut;

  @NonNull
  public final EditText etUrl;

  /**
   * The icon and info fields are plain ImageView references; nothing in this binding sets their
   * images or listeners.
   */
  @NonNull
  public final ImageView iconExam;

  @NonNull
  public final ImageView iconFile;

  @NonNull
  public final ImageView iconLogo;

  @NonNull
  public final ImageView iconSchool;

  @NonNull
  public final ImageView iconUrl;

  @NonNull
  public final ImageView infoExam;

  @NonNull
  public final ImageView infoFile;

  @NonNull
  public final ImageView infoSchool;

  @NonNull
  public final ImageView infoUrl;

  /**
   * The sw fields are SwitchMaterial like most cb fields; the two prefixes are only part of the
   * names and do not differ in type.
   */
  @NonNull
  public final SwitchMaterial swCustomUa;

  @NonNull
  public final SwitchMaterial swMsg;

  /**
   * topBar is looked up last, so if it and any earlier view are both absent, the earlier one is
   * the one reported.
   */
  @NonNull
  public final RelativeLayout topBar;

  /**
   * Argument order must match the call in bind. Several neighbouring parameters share a type, so
   * swapping two of them would still compile but would wire a view to the wrong field.
   */
  private ActivityConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnClearForm, @NonNull Button btnSave,
      @NonNull SwitchMaterial cbCopyPaste, @NonNull CheckBox cbPenalty, @NonNull CheckBox cbPinScreen,
      @NonNull SwitchMaterial cbScreenshot, @NonNull SwitchMaterial cbTimeRestriction,
      @NonNull SwitchMaterial cbTimer, @NonNull SwitchMaterial cbTokenIn,
      @NonNull SwitchMaterial cbTokenOut, @NonNull EditText etCustomUa, @NonNull EditText etEndTime,
      @NonNull EditText etExamName, @NonNull EditText etFileName, @NonNull EditText etLogoUrl,
      @NonNull EditText etMsg, @NonNull EditText etSchool, @NonNull EditText etStartTime,
      @NonNull EditText etTimer, @NonNull EditText etTokenIn, @NonNull EditText etTokenOut,
      @NonNull EditText etUrl, @NonNull ImageView iconExam, @NonNull ImageView iconFile,
      @NonNull ImageView iconLogo, @NonNull ImageView iconSchool, @NonNull ImageView iconUrl,
      @NonNull ImageView infoExam, @NonNull ImageView infoFile, @NonNull ImageView infoSchool,
      @NonNull ImageView infoUrl, @NonNull SwitchMaterial swCustomUa, @NonNull SwitchMaterial swMsg,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnBack = btnBack;
    this.btnClearForm = btnClearForm;
    this.btnSave = btnSave;
    this.cbCopyPaste = cbCopyPaste;
    this.cbPenalty = cbPenalty;
    this.cbPinScreen = cbPinScreen;
    this.cbScreenshot = cbScreenshot;
    this.cbTimeRestriction = cbTimeRestriction;
    this.cbTimer = cbTimer;
    this.cbTokenIn = cbTokenIn;
    this.cbTokenOut = cbTokenOut;
    this.etCustomUa = etCustomUa;
    this.etEndTime = etEndTime;
    this.etExamName = etExamName;
    this.etFileName = etFileName;
    this.etLogoUrl = etLogoUrl;
    this.etMsg = etMsg;
    this.etSchool = etSchool;
    this.etStartTime = etStartTime;
    this.etTimer = etTimer;
    this.etTokenIn = etTokenIn;
    this.etTokenOut = etTokenOut;
    this.etUrl = etUrl;
    this.iconExam = iconExam;
    this.iconFile = iconFile;
    this.iconLogo = iconLogo;
    this.iconSchool = iconSchool;
    this.iconUrl = iconUrl;
    this.infoExam = infoExam;
    this.infoFile = infoFile;
    this.infoSchool = infoSchool;
    this.infoUrl = infoUrl;
    this.swCustomUa = swCustomUa;
    this.swMsg = swMsg;
    this.topBar = topBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is inflated without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but passing false lets the inflater size the root's layout params for that
    // parent and leaves attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Labelled block: a failed lookup breaks past the return straight to the throw, and because
    // each step assigns id before searching, id then names the view that was not found.
    missingId: {
      id = R.id.bottomContainer;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, and returns null when no view carries the id.
      LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClearForm;
      LinearLayout btnClearForm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnClearForm == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cbCopyPaste;
      // If the layout gives this id a different widget type, the cast throws ClassCastException
      // rather than reaching the missing-view message.
      SwitchMaterial cbCopyPaste = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (cbCopyPaste == null) {
        break missingId;
      }

      id = R.id.cbPenalty;
      CheckBox cbPenalty = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbPenalty == null) {
        break missingId;
      }

      id = R.id.cbPinScreen;
      CheckBox cbPinScreen = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbPinScreen == null) {
        break missingId;
      }

      id = R.id.cbScreenshot;
      SwitchMaterial cbScreenshot = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (cbScreenshot == null) {
        break missingId;
      }

      id = R.id.cbTimeRestriction;
      SwitchMaterial cbTimeRestriction = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (cbTimeRestriction == null) {
        break missingId;
      }

      id = R.id.cbTimer;
      SwitchMaterial cbTimer = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (cbTimer == null) {
        break missingId;
      }

      id = R.id.cbTokenIn;
      SwitchMaterial cbTokenIn = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (cbTokenIn == null) {
        break missingId;
      }

      id = R.id.cbTokenOut;
      SwitchMaterial cbTokenOut = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (cbTokenOut == null) {
        break missingId;
      }

      id = R.id.etCustomUa;
      EditText etCustomUa = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etCustomUa == null) {
        break missingId;
      }

      id = R.id.etEndTime;
      EditText etEndTime = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etEndTime == null) {
        break missingId;
      }

      // The lookup order here is the reporting order: with etExamName and etUrl both absent, only
      // etExamName is named, because it is tried first.
      id = R.id.etExamName;
      EditText etExamName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etExamName == null) {
        break missingId;
      }

      id = R.id.etFileName;
      EditText etFileName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etFileName == null) {
        break missingId;
      }

      id = R.id.etLogoUrl;
      EditText etLogoUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etLogoUrl == null) {
        break missingId;
      }

      id = R.id.etMsg;
      EditText etMsg = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etMsg == null) {
        break missingId;
      }

      id = R.id.etSchool;
      EditText etSchool = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSchool == null) {
        break missingId;
      }

      id = R.id.etStartTime;
      EditText etStartTime = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etStartTime == null) {
        break missingId;
      }

      id = R.id.etTimer;
      EditText etTimer = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etTimer == null) {
        break missingId;
      }

      id = R.id.etTokenIn;
      EditText etTokenIn = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etTokenIn == null) {
        break missingId;
      }

      id = R.id.etTokenOut;
      EditText etTokenOut = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etTokenOut == null) {
        break missingId;
      }

      id = R.id.etUrl;
      EditText etUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.iconExam;
      ImageView iconExam = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconExam == null) {
        break missingId;
      }

      id = R.id.iconFile;
      ImageView iconFile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconFile == null) {
        break missingId;
      }

      id = R.id.iconLogo;
      ImageView iconLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconLogo == null) {
        break missingId;
      }

      id = R.id.iconSchool;
      ImageView iconSchool = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconSchool == null) {
        break missingId;
      }

      id = R.id.iconUrl;
      ImageView iconUrl = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconUrl == null) {
        break missingId;
      }

      id = R.id.infoExam;
      ImageView infoExam = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoExam == null) {
        break missingId;
      }

      id = R.id.infoFile;
      ImageView infoFile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoFile == null) {
        break missingId;
      }

      id = R.id.infoSchool;
      ImageView infoSchool = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoSchool == null) {
        break missingId;
      }

      id = R.id.infoUrl;
      ImageView infoUrl = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoUrl == null) {
        break missingId;
      }

      id = R.id.swCustomUa;
      SwitchMaterial swCustomUa = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (swCustomUa == null) {
        break missingId;
      }

      id = R.id.swMsg;
      SwitchMaterial swMsg = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (swMsg == null) {
        break missingId;
      }

      // Final lookup; after it succeeds, all thirty-six locals are non-null and control falls
      // through to the return.
      id = R.id.topBar;
      RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root cast throws ClassCastException
      // if the layout's top element is not a RelativeLayout.
      return new ActivityConfigBinding((RelativeLayout) rootView, bottomContainer, btnBack,
          btnClearForm, btnSave, cbCopyPaste, cbPenalty, cbPinScreen, cbScreenshot,
          cbTimeRestriction, cbTimer, cbTokenIn, cbTokenOut, etCustomUa, etEndTime, etExamName,
          etFileName, etLogoUrl, etMsg, etSchool, etStartTime, etTimer, etTokenIn, etTokenOut,
          etUrl, iconExam, iconFile, iconLogo, iconSchool, iconUrl, infoExam, infoFile, infoSchool,
          infoUrl, swCustomUa, swMsg, topBar);
    }
    // Example: if etTimer alone is missing, the break leaves id equal to R.id.etTimer.
    // getResourceName then yields the package-qualified name ending in ":id/etTimer", which is
    // appended to the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a caller that wants to handle a
    // mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
