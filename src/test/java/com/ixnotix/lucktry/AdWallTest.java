package com.ixnotix.lucktry;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import velvilia.plat.AdInfo;
import velvilia.plat.lib.TaskFragment;
import velvilia.plat.lib.VelviliaFmtActivityInstall;
import velvilia.plat.lib.VelviliaPresentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5 (J49): the ad wall's task list loads the server's ads and a tap opens the ad's detail screen. */
public class AdWallTest extends AppTestBase {

    static ListView listOf(FragmentActivity activity, Class<?> fragmentClass) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (fragmentClass.isInstance(child) && child.getView() != null) {
                    return (ListView) child.getView().findViewById(android.R.id.list);
                }
            }
        }
        return null;
    }

    /** Waits for a screen of the ad wall to show the text. */
    static void waitForText(Activity activity, String text) throws Exception {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> viewWithText(activity.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void taskListShowsServerAdsAndTapOpensInstallDetail() throws Exception {
        AppStartTest.launchToMain(this);
        VelviliaPresentActivity wall = Robolectric.buildActivity(VelviliaPresentActivity.class).setup().get();
        waitUntil("the task list", () -> {
            ListView list = listOf(wall, TaskFragment.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        });
        ListView list = listOf(wall, TaskFragment.class);
        shadowOf(list).populateItems();
        waitForText(wall, "天天消星星");
        waitForText(wall, "趣味答题");

        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AdInfo) list.getItemAtPosition(i)).id == 1001) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        shadowOf(list).performItemClick(position);
        Intent detail = shadowOf(wall).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(VelviliaFmtActivityInstall.class.getName(), detail.getComponent().getClassName());
        AdInfo ad = detail.getParcelableExtra("ads");
        assertEquals(1001, ad.id);

        VelviliaFmtActivityInstall screen = Robolectric.buildActivity(VelviliaFmtActivityInstall.class, detail).setup().get();
        waitForText(screen, "天天消星星");
    }
}
