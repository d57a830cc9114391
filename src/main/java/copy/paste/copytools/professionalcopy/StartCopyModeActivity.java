package copy.paste.copytools.professionalcopy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by the copy notification (its Normal action and a tap on its body). It shows nothing:
 * it asks the running service to start a copy, passing its extras on, and finishes.
 */
public class StartCopyModeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent("PROFESSIONAL_COPY_SHOW_OVERLAY");
        intent.setPackage(getPackageName());
        intent.putExtras(getIntent());
        sendBroadcast(intent);

        finish();
    }
}
