package com.ixnotix.lucktry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.lucktry.activity.LucktryMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The README's start command: the launcher and the main screen in Robolectric, with the visible texts printed. */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent main = AppStartTest.launchToMain(this);
        Activity activity = Robolectric.buildActivity(LucktryMainActivity.class, main).setup().get();
        waitUntil("the home screen's balance", () -> visibleTexts(activity.getWindow().getDecorView()).toString().contains("余额"));
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
