package app.res.dimen;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.welrelor.lyrical.videomaker.Model.EffectClass;
import com.welrelor.lyrical.videomaker.activity.ParticlelySaveVideoActivity;
import com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivity;
import com.welrelor.lyrical.videomaker.activity.ParticlelyVideoPlayActivity;

import java.io.File;

/**
 * Base of the app's screens: holds the template being worked on and opens the screens that
 * follow one another (preview, editor, result).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * NONE is the only mode.
     */
    public enum Mode {
        NONE
    }

    /**
     * The template being previewed or edited; the preview, the editor, the crop screen and the
     * result screen read it when they start.
     */
    public static EffectClass currentEffect;

    /**
     * Opens the template's preview. The folder argument is not used.
     */
    public void previewEffect(EffectClass effect, String folder) {
        // Set before the screen starts so it can read the template when it starts; a later call
        // replaces it for every screen.
        currentEffect = effect;
        startActivity(new Intent(this, ParticlelyVideoPlayActivity.class));
    }

    /**
     * Opens the editor for a template whose folder is already unzipped.
     */
    public void openEffect(EffectClass effect) {
        currentEffect = effect;
        startActivity(new Intent(this, ParticlelyVideoCreatingActivity.class));
    }

    /**
     * Opens the result screen for a rendered video.
     */
    public void openResultScreen(EffectClass effect, String videoPath) {
        currentEffect = effect;
        Intent intent = new Intent(this, ParticlelySaveVideoActivity.class);
        intent.putExtra(IntentKeys.VIDEO_PATH, videoPath);
        startActivity(intent);
    }

    /**
     * Shares a video file through the app's file provider, with a chooser.
     */
    public void shareVideoFile(String path) {
        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the file's folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app the user picks read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share video"));
    }
}
