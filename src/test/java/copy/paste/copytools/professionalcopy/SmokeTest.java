package copy.paste.copytools.professionalcopy;
import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void app() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    assertEquals("Professional Copy", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    assertEquals(0x7f0800d9, R.drawable.ic_ocr_mode);
    androidx.appcompat.app.AppCompatActivity a = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    a.setTheme(R.style.AppTheme);
    new com.google.android.material.button.MaterialButton(a);
  }
}
