/*
 * Closes itself as soon as it is created, after SuperActivity's onCreate has run.
 */
package com.ixnotix.lucktry.activity;

import android.os.Bundle;

public class SkipActivity extends SuperActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
