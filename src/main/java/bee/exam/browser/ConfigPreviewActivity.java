/*
 * Shows an exam configuration from ConfigActivity as plaintext JSON, as encrypted text and as a
 * summary of key settings. The user can copy it, export it or apply it. Both strings arrive as
 * intent extras. The plaintext is parsed with FileCbtUtil to fill the labels, and a default
 * ExamConfig is used when parsing fails or yields null. The encrypted text is kept in
 * encryptedCache so the export callback can write it to a document the user chooses through
 * ConfigFileIO. Applying stores both forms in Prefs and moves on to WelcomeActivity.
 */
package bee.exam.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import bee.exam.browser.models.ExamConfig;
import bee.exam.browser.util.AppIcon;
import bee.exam.browser.util.ConfigFileIO;
import bee.exam.browser.util.FileCbtUtil;
import bee.exam.browser.util.KioskMode;
import bee.exam.browser.util.Prefs;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public final class ConfigPreviewActivity extends AppCompatActivity {

    /**
     * Starts as an empty string and is set in onCreate, before the export button can be pressed,
     * so the export callback never reads null.
     */
    private String encryptedCache = "";

    /**
     * The launcher is registered at field initialisation because activity-result launchers must be
     * registered before the activity is started. Registering later throws IllegalStateException.
     * The uri is null when the user cancels the file picker, and then nothing is written.
     */
    private final ActivityResultLauncher<String> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.CreateDocument("application/octet-stream"),
            uri -> {
                if (uri == null) return;
                ConfigFileIO cfio = ConfigFileIO.INSTANCE;
                boolean ok = cfio.writeToUri(this, uri, cfio.exportContent(encryptedCache));
                Toast.makeText(this, ok ? "Config disimpan (.cbt)" : "Gagal menyimpan",
                        Toast.LENGTH_SHORT).show();
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_preview);
        AppIcon.INSTANCE.applyBrandViews(this);
        KioskMode.INSTANCE.enter(this);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // A missing extra becomes "", so the labels and clipboard never get null. Empty plaintext
        // then fails to parse and falls through to the default config.
        String plainStr  = getIntent().getStringExtra("config_json")      != null ? getIntent().getStringExtra("config_json") : "";
        String encStr    = getIntent().getStringExtra("config_encrypted") != null ? getIntent().getStringExtra("config_encrypted") : "";
        encryptedCache   = encStr;

        TextView tvPlain = findViewById(R.id.tvPlain);
        if (tvPlain != null) tvPlain.setText(plainStr);

        TextView tvEnc = findViewById(R.id.tvEncrypted);
        if (tvEnc != null) tvEnc.setText(encStr);

        // Populate Dashboard Text Labels safely
        ExamConfig config;
        // Catching Throwable means any failure in parsing, including an Error, only changes the
        // labels to their fallback text and does not crash the screen.
        try {
            config = FileCbtUtil.INSTANCE.loadExamConfig(plainStr);
        } catch (Throwable e) {
            config = null;
        }

        // Every field takes its constructor default. The labels below call isEmpty() with no null
        // check, so they rely on those defaults not being null.
        if (config == null) {
            config = new ExamConfig();
        }

        TextView tvExamTitle = findViewById(R.id.tvExamTitle);
        if (tvExamTitle != null) {
            String name = config.getExamName();
            tvExamTitle.setText(name.isEmpty() ? "Ujian Tidak Diatur" : name);
        }

        TextView tvSchoolTitle = findViewById(R.id.tvSchoolTitle);
        if (tvSchoolTitle != null) {
            String school = config.getSchoolName();
            tvSchoolTitle.setText(school.isEmpty() ? "Instansi/Sekolah Tidak Diatur" : school);
        }

        TextView tvUrlV = findViewById(R.id.tvUrlValue);
        if (tvUrlV != null) {
            String u = config.getUrl();
            tvUrlV.setText(u.isEmpty() ? "URL Tidak Diatur" : u);
        }

        TextView tvMsgV = findViewById(R.id.tvMsgValue);
        if (tvMsgV != null) {
            String msg = config.getWelcomeMsg();
            tvMsgV.setText(msg.isEmpty() ? "Tidak ada pesan pengawas." : msg);
        }

        TextView tvUaV = findViewById(R.id.tvUaValue);
        if (tvUaV != null) {
            String ua = config.getCustomUa();
            tvUaV.setText(ua.isEmpty() ? "Default Browser Android" : ua);
        }

        TextView tvTimerV = findViewById(R.id.tvTimerValue);
        if (tvTimerV != null) {
            // The minutes are shown only when the timer is on and positive. A timer that is on
            // with 0 minutes, as ConfigActivity saves for unparsable input, shows as unlimited.
            boolean hasTimer = config.getTimerEnabled() && config.getTimerMinutes() > 0;
            tvTimerV.setText(hasTimer ? (config.getTimerMinutes() + " Menit") : "Tanpa Batas Waktu");
        }

        TextView tvCopyV = findViewById(R.id.tvCopyValue);
        if (tvCopyV != null) {
            tvCopyV.setText(config.getCopyPasteEnabled() ? "Diizinkan" : "Diblokir oleh sistem");
        }

        TextView tvScreenshotV = findViewById(R.id.tvScreenshotValue);
        if (tvScreenshotV != null) {
            tvScreenshotV.setText(config.getScreenshotEnabled() ? "Diizinkan" : "Dilarang & Diblokir");
        }

        // Both copy buttons capture the local encStr and plainStr values from onCreate, not
        // encryptedCache.
        Button btnCopyEnc = findViewById(R.id.btnCopyEncrypted);
        if (btnCopyEnc != null) {
            btnCopyEnc.setOnClickListener(v -> {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("bee_exam_config", encStr));
                Toast.makeText(this, "Config terenkripsi disalin", Toast.LENGTH_SHORT).show();
            });
        }

        Button btnCopyPlain = findViewById(R.id.btnCopyPlain);
        if (btnCopyPlain != null) {
            btnCopyPlain.setOnClickListener(v -> {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("bee_exam_config_plain", plainStr));
                Toast.makeText(this, "Config plaintext disalin", Toast.LENGTH_SHORT).show();
            });
        }

        Button btnExport = findViewById(R.id.btnExportBeeFile);
        // The file name is only a suggestion in the system picker, and the user may change it.
        btnExport.setOnClickListener(v -> exportLauncher.launch("config_ujian.cbt"));

        Button btnUse = findViewById(R.id.btnUseConfig);
        // Writes the same three keys that ConfigActivity saves, so applying works even if Prefs
        // changed in between.
        btnUse.setOnClickListener(v -> {
            Prefs.INSTANCE.saveRaw(this, "exam_config", encStr);
            Prefs.INSTANCE.saveRaw(this, "exam_config_raw", plainStr);
            Prefs.INSTANCE.saveRaw(this, "exam_config_source", "Bee");
            startActivity(new Intent(this, WelcomeActivity.class));
            // finishAffinity closes this activity and the config screens beneath it, so back from
            // WelcomeActivity cannot return to them.
            finishAffinity();
        });
    }

    /**
     * Kiosk mode is re-entered on resume and on focus gain, the same as in ConfigActivity.
     */
    @Override public void onResume() { super.onResume(); KioskMode.INSTANCE.enter(this); }
    @Override public void onWindowFocusChanged(boolean f) { super.onWindowFocusChanged(f); if (f) KioskMode.INSTANCE.enter(this); }
}
