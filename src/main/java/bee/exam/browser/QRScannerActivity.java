/*
 * Scans a QR code with an embedded camera view, turns its text into a saved exam config, and then
 * opens the welcome screen. onCreate enters kiosk mode, wires the back, torch and camera-flip
 * buttons, and asks for camera permission. Scanning starts at once if permission is already held,
 * or after the permission result arrives. Every scan goes through decodeSingle with the shared
 * callback, which pauses the view and passes the text to handleConfig. After a load error,
 * scanning is re-armed with the same resume and decodeSingle pair, and isTorchOn and isFrontCamera
 * record what has been requested of the view.
 */
package bee.exam.browser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import bee.exam.browser.util.ConfigLoader;
import bee.exam.browser.util.KioskMode;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import kotlin.Unit;

public final class QRScannerActivity extends AppCompatActivity {

    /**
     * Set in onCreate; every other method assumes it is non-null, so the layout must contain this
     * id.
     */
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Cleared when the camera is flipped, because the torch is switched off there.
     */
    private boolean isTorchOn = false;
    /**
     * Starts false, which treats the initial camera as back-facing; it flips only after a camera
     * facing the other way is found.
     */
    private boolean isFrontCamera = false;

    // Stops scanning once a QR text is read and hands it over to the config loader
    private final BarcodeCallback callback = result -> {
        // A null result or null text is ignored without pausing the view.
        if (result == null) return;
        String text = result.getText();
        if (text == null) return;
        barcodeScannerView.pause();
        handleConfig(text);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        // Kiosk mode is entered here, again in onResume and again on regaining focus, so it is
        // reapplied after permission prompts or a return from the background.
        KioskMode.INSTANCE.enter(this);

        barcodeScannerView = findViewById(R.id.barcodeScannerView);

        View btnBack = findViewById(R.id.btnBack);
        // Each button is optional in the layout; if a view is missing, that action is simply
        // unavailable.
        if (btnBack != null) btnBack.setOnClickListener(v -> finish());

        View btnFlash = findViewById(R.id.btnFlash);
        if (btnFlash != null) btnFlash.setOnClickListener(v -> toggleTorch());

        View btnFlip = findViewById(R.id.btnFlip);
        if (btnFlip != null) btnFlip.setOnClickListener(v -> flipCamera());

        checkCameraPermissionAndStart();
    }

    private void toggleTorch() {
        // The flag flips first and the old value picks the call: when wasOn is false, isTorchOn
        // becomes true and setTorchOn is called.
        boolean wasOn = isTorchOn;
        isTorchOn = !wasOn;
        if (!wasOn) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
    }

    private void checkCameraPermissionAndStart() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The code 100 must match the check in onRequestPermissionsResult, which starts
            // scanning if access is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        } else {
            startEmbeddedCamera();
        }
    }

    private void startEmbeddedCamera() {
        // resume opens the camera preview and decodeSingle arms one decode; after a hit, the
        // callback must be re-armed to scan again.
        barcodeScannerView.resume();
        barcodeScannerView.decodeSingle(callback);
    }

    /* ================== LIFECYCLE ================== */

    @Override
    public void onResume() {
        super.onResume();
        KioskMode.INSTANCE.enter(this);
        // The camera is restarted only when permission is already held, so a denied or pending
        // request never opens it here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            barcodeScannerView.resume();
            barcodeScannerView.decodeSingle(callback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume reopens it.
        barcodeScannerView.pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            KioskMode.INSTANCE.enter(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults may be empty when the request is interrupted; that case, a denial or any
        // other request code reaches the else branch, which only shows a message and leaves the
        // camera off.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startEmbeddedCamera();
        } else {
            Toast.makeText(this, "Izin kamera diperlukan untuk memindai QR", Toast.LENGTH_SHORT).show();
        }
    }

    private void flipCamera() {
        // Stays 0 if the count query throws, which leads to the single-camera message below.
        int numberOfCameras = 0;
        try {
            numberOfCameras = Camera.getNumberOfCameras();
        } catch (Exception ignored) {}

        if (numberOfCameras <= 1) {
            Toast.makeText(this, "Perangkat tidak mendukung flip kamera", Toast.LENGTH_SHORT).show();
            return;
        }

        // Picks the facing opposite the current one: with isFrontCamera false, CAMERA_FACING_FRONT
        // is requested.
        int requestedFacing = isFrontCamera
                ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;

        int targetId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera id with that facing and skips ids whose info lookup throws; with
        // camera 0 facing back and camera 1 facing front and isFrontCamera false, targetId becomes
        // 1.
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == requestedFacing) {
                    targetId = i;
                    break;
                }
            } catch (Exception ignored) {}
        }

        if (targetId != -1) {
            isFrontCamera = !isFrontCamera;
            // The torch is switched off and its flag cleared before switching, so the flag matches
            // the newly opened camera.
            if (isTorchOn) {
                isTorchOn = false;
                barcodeScannerView.setTorchOff();
            }
            // The view is paused before its settings change and resumed afterwards, and
            // decodeSingle then re-arms scanning on the new camera.
            barcodeScannerView.pause();
            CameraSettings settings = barcodeScannerView.getCameraSettings();
            settings.setRequestedCameraId(targetId);
            barcodeScannerView.setCameraSettings(settings);
            barcodeScannerView.resume();
            barcodeScannerView.decodeSingle(callback);
        } else {
            Toast.makeText(this, "Kamera tidak ditemukan", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleConfig(String text) {
        // This message only warns that a fetch will follow; saving is asynchronous either way, and
        // its result arrives in the lambda below.
        if (ConfigLoader.INSTANCE.needsRemote(text)) {
            Toast.makeText(this, "Mengambil data ujian dari server…", Toast.LENGTH_SHORT).show();
        }
        ConfigLoader.INSTANCE.saveNormalizedAsync(this, text, result -> {
            // The result may arrive after the activity is finishing or destroyed, and in that case
            // nothing touches the UI.
            if (isFinishing() || isDestroyed()) {
                return Unit.INSTANCE;
            }
            if (result instanceof ConfigLoader.Result.Success) {
                ConfigLoader.Result.Success success = (ConfigLoader.Result.Success) result;
                Toast.makeText(this,
                        "Config " + success.getSource() + " dimuat: " + success.getConfig().getExamName(),
                        Toast.LENGTH_SHORT).show();
                // Finishing removes the scanner from the back stack once a config is loaded.
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            } else if (result instanceof ConfigLoader.Result.Error) {
                Toast.makeText(this, ((ConfigLoader.Result.Error) result).getMessage(), Toast.LENGTH_LONG).show();
                // Loading failed: resume scanning for another code
                barcodeScannerView.resume();
                barcodeScannerView.decodeSingle(callback);
            }
            return Unit.INSTANCE;
        });
    }

}
