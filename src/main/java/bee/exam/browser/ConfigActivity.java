/*
 * Builds an exam configuration from the form and hands it to the preview screen. onCreate binds
 * the views, wires each switch to show or hide its input field, and sets up an optional clear-form
 * button. Saving needs a non-empty trimmed URL. It fills an ExamConfig from the form values or
 * fallback defaults, turns it into JSON with FileCbtUtil and encrypts that JSON. Only when
 * encryption succeeds are both forms written to Prefs and passed to ConfigPreviewActivity. Kiosk
 * mode is entered on create, on resume and whenever the window regains focus.
 */
package bee.exam.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import bee.exam.browser.models.ExamConfig;
import bee.exam.browser.util.AppIcon;
import bee.exam.browser.util.FileCbtUtil;
import bee.exam.browser.util.KioskMode;
import bee.exam.browser.util.Prefs;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

public final class ConfigActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        AppIcon.INSTANCE.applyBrandViews(this);
        KioskMode.INSTANCE.enter(this);

        // Back only finishes this activity, so the user returns to whichever screen opened the
        // form.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // ── View refs ─────────────────────────────────────────────
        EditText etUrl         = findViewById(R.id.etUrl);
        EditText etExamName    = findViewById(R.id.etExamName);
        EditText etSchool      = findViewById(R.id.etSchool);
        // etLogoUrl and etFileName are null-checked wherever they are used, so the layout may
        // leave them out.
        EditText etLogoUrl     = findViewById(R.id.etLogoUrl);
        EditText etFileName    = findViewById(R.id.etFileName);
        SwitchMaterial swCustomUa = findViewById(R.id.swCustomUa);
        EditText etCustomUa    = findViewById(R.id.etCustomUa);

        SwitchMaterial cbTimer = findViewById(R.id.cbTimer);
        EditText etTimer       = findViewById(R.id.etTimer);

        SwitchMaterial cbTimeRestriction = findViewById(R.id.cbTimeRestriction);
        EditText etStartTime   = findViewById(R.id.etStartTime);
        EditText etEndTime     = findViewById(R.id.etEndTime);

        SwitchMaterial swMsg   = findViewById(R.id.swMsg);
        EditText etMsg         = findViewById(R.id.etMsg);

        SwitchMaterial cbTokenIn  = findViewById(R.id.cbTokenIn);
        EditText etTokenIn        = findViewById(R.id.etTokenIn);
        SwitchMaterial cbTokenOut = findViewById(R.id.cbTokenOut);
        EditText etTokenOut       = findViewById(R.id.etTokenOut);

        SwitchMaterial cbCopyPaste  = findViewById(R.id.cbCopyPaste);
        SwitchMaterial cbScreenshot = findViewById(R.id.cbScreenshot);

        // These two checkboxes may also be absent from the layout. When one is missing, the
        // matching config flag is saved as true.
        CheckBox cbPenalty   = findViewById(R.id.cbPenalty);
        CheckBox cbPinScreen = findViewById(R.id.cbPinScreen);

        // ── Reactive toggles ──────────────────────────────────────
        cbTimer.setOnCheckedChangeListener((b, v) ->
                etTimer.setVisibility(v ? View.VISIBLE : View.GONE));

        // These listeners fire only on later changes, not for the starting state. Each field's
        // initial visibility therefore comes from the layout XML.
        cbTimeRestriction.setOnCheckedChangeListener((b, v) -> {
            etStartTime.setVisibility(v ? View.VISIBLE : View.GONE);
            etEndTime.setVisibility(v ? View.VISIBLE : View.GONE);
        });

        swMsg.setOnCheckedChangeListener((b, v) ->
                etMsg.setVisibility(v ? View.VISIBLE : View.GONE));
        cbTokenIn.setOnCheckedChangeListener((b, v) ->
                etTokenIn.setVisibility(v ? View.VISIBLE : View.GONE));
        cbTokenOut.setOnCheckedChangeListener((b, v) ->
                etTokenOut.setVisibility(v ? View.VISIBLE : View.GONE));

        // Clearing empties the text fields only; every switch and checkbox keeps its state.
        View btnClearForm = findViewById(R.id.btnClearForm);
        if (btnClearForm != null) {
            btnClearForm.setOnClickListener(v -> {
                etUrl.setText(""); etExamName.setText(""); etSchool.setText("");
                if (etLogoUrl != null) etLogoUrl.setText("");
                if (etFileName != null) etFileName.setText("");
                etCustomUa.setText("");
                etMsg.setText("");
                etTimer.setText("");
                etTokenIn.setText("");
                etTokenOut.setText("");
                etStartTime.setText("");
                etEndTime.setText("");
                Toast.makeText(this, "Form telah dibersihkan", Toast.LENGTH_SHORT).show();
            });
        }

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> {
            // Only the URL is trimmed, so a URL of spaces alone is rejected here. The other text
            // fields are used as typed: an exam name of one space is not empty and skips its
            // default.
            String url = StringsKt.trim(etUrl.getText().toString()).toString();
            if (url.isEmpty()) {
                Toast.makeText(this, "URL Wajib diisi", Toast.LENGTH_SHORT).show();
                return;
            }

            String exName = etExamName.getText().toString();
            String school = etSchool.getText().toString();
            // toIntOrNull gives null for empty, non-numeric or out-of-range text, such as "" or
            // "30m". The timer minutes then become 0 even when the timer switch is on.
            Integer timerMinutes = StringsKt.toIntOrNull(etTimer.getText().toString());

            // The arguments are positional and must follow the ExamConfig constructor order. Mode,
            // logoUrl, linkOut, clearCache and safeConfig are fixed and do not come from the form.
            // The token texts are stored even when their switches are off. The welcome message and
            // custom UA are empty when their switch is off, and fall back to fixed strings when
            // the switch is on but the field is empty.
            ExamConfig model = new ExamConfig(
                ExamConfig.MODE_STRICT,         // mode (default)
                url,                            // url
                exName.isEmpty() ? "PSTS" : exName,    // examName
                school.isEmpty() ? "Sekolah Contoh" : school, // schoolName
                "",                             // logoUrl (default)
                swMsg.isChecked()                       // welcomeMsg
                    ? (etMsg.getText().toString().isEmpty() ? "Berdoa sebelum mengerjakan" : etMsg.getText().toString())
                    : "",
                cbTimer.isChecked(),            // timerEnabled
                timerMinutes != null
                    ? timerMinutes.intValue()
                    : 0,                        // timerMinutes
                cbTokenIn.isChecked(),          // tokenInEnabled
                etTokenIn.getText().toString(), // tokenIn
                cbTokenOut.isChecked(),         // tokenOutEnabled
                etTokenOut.getText().toString(), // tokenOut
                "",                             // linkOut (default)
                etStartTime.getText().toString(),    // startTime
                etEndTime.getText().toString(),      // endTime
                cbTimeRestriction.isChecked(),  // timeRestrictionEnabled
                cbCopyPaste.isChecked(),        // copyPasteEnabled
                cbScreenshot.isChecked(),       // screenshotEnabled
                true,                           // clearCacheEnabled (default)
                cbPenalty != null ? cbPenalty.isChecked() : true, // penaltyEnabled
                cbPinScreen != null ? cbPinScreen.isChecked() : true, // pinScreenEnabled
                swCustomUa.isChecked() ? (etCustomUa.getText().toString().isEmpty() ? "cbt-exambro-2026" : etCustomUa.getText().toString()) : "", // customUa
                false                           // safeConfig (default)
            );

            // The JSON is built once and reused for the raw pref and the intent, so the preview
            // shows exactly what was encrypted.
            JSONObject json = FileCbtUtil.INSTANCE.examConfigToJson(model);
            String encrypted = FileCbtUtil.INSTANCE.encryptWrapper(json);

            // encryptWrapper signals failure with null. Returning here, before any pref write,
            // leaves the previously stored config untouched.
            if (encrypted == null) {
                Toast.makeText(this, "Gagal enkripsi config", Toast.LENGTH_SHORT).show();
                return;
            }

            // These are the same three keys that the preview's "use config" button writes again.
            Prefs.INSTANCE.saveRaw(this, "exam_config_raw", json.toString());
            Prefs.INSTANCE.saveRaw(this, "exam_config", encrypted);
            Prefs.INSTANCE.saveRaw(this, "exam_config_source", "Bee");

            // This activity is not finished, so going back from the preview returns to the filled
            // form.
            Intent intent = new Intent(this, ConfigPreviewActivity.class);
            intent.putExtra("config_json",      json.toString());
            intent.putExtra("config_encrypted", encrypted);
            startActivity(intent);
        });
    }

    /**
     * Kiosk mode is entered again here because the activity can come back to the foreground, for
     * example after the preview screen closes.
     */
    @Override public void onResume() { super.onResume(); KioskMode.INSTANCE.enter(this); }
    /**
     * Regaining window focus also re-enters kiosk mode, on top of the call in onResume.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) KioskMode.INSTANCE.enter(this);
    }
}
