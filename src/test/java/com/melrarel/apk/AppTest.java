/*
 * Robolectric tests check that the generated R identifiers match the resources the app really
 * loads: manifest metadata, resource names, theme attribute values, string and integer settings,
 * and that every drawable, mipmap and raw file opens. Every test reads the shared application and
 * Resources fields, which are filled from RuntimeEnvironment when each test instance is created
 * under the runner.
 */
package com.melrarel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void startsFromItsManifest() throws Exception {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("com.melrarel.apk", app.getPackageName());
    assertEquals("melrarel", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    // The round icon is read by reflection on the field name, so the test fails with an exception
    // if ApplicationInfo lacks that field.
    assertEquals(R.mipmap.ic_launcher_round, ApplicationInfo.class.getField("roundIconRes").getInt(info));
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyIdResolvesToItsTypeAndName() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        // Style resources are named with dots where their R fields use underscores, so the field
        // Theme_App_SplashScreen must resolve to the name Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals("com.melrarel.apk:" + type.getSimpleName() + "/" + name, res.getResourceName(id));
      }
    }
    // The id just below R.color.colorPrimary is expected to belong to no resource, so the lookup
    // must throw.
    assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(R.color.colorPrimary - 1));
  }

  @Test
  public void themesAndSettingsGiveTheirValues() {
    int[] attrs = {android.R.attr.colorPrimary, android.R.attr.colorPrimaryDark,
        android.R.attr.editTextBackground, android.R.attr.windowSplashScreenBackground,
        android.R.attr.windowSplashScreenAnimatedIcon};
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    // The indexes used below follow the order of attrs, and the 0 passed as each default comes
    // back when the theme does not set that attribute.
    TypedArray values = theme.obtainStyledAttributes(attrs);
    assertEquals(0xff023c69, values.getColor(0, 0));
    assertEquals(0xffffffff, values.getColor(1, 0));
    assertEquals(R.drawable.rn_edit_text_material, values.getResourceId(2, 0));
    assertEquals(0xffffffff, values.getColor(3, 0));
    assertEquals(R.drawable.splashscreen_logo, values.getResourceId(4, 0));
    // The TypedArray must not be read after recycle, so every lookup comes first.
    values.recycle();
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
  }

  @Test
  public void imagesAndRawFilesOpen() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        // The field name is the failure message, naming the resource whose decoded width is not 1.
        assertEquals(field.getName(), 1, bitmap.getWidth());
        assertNotNull(field.getName(), app.getDrawable(id));
      }
    }
    for (Field field : R.raw.class.getFields()) {
      // Only opening and closing each raw resource is checked, not its contents.
      res.openRawResource(field.getInt(null)).close();
    }
  }
}
