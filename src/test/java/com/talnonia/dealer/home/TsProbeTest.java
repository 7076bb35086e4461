package com.talnonia.dealer.home;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class TsProbeTest {
  @Test public void probe() {
    TextSwitcher sw = new TextSwitcher(RuntimeEnvironment.getApplication());
    sw.setFactory(() -> new TextView(RuntimeEnvironment.getApplication()));
    for (String t : new String[]{"a","b","c"}) { sw.setText(t);
      System.out.println("PROBE " + ((TextView)sw.getChildAt(0)).getText() + "|" + ((TextView)sw.getChildAt(1)).getText() + " cur=" + sw.getDisplayedChild() + " next=" + (sw.getNextView()==sw.getChildAt(0)?0:1)); }
  }
}
