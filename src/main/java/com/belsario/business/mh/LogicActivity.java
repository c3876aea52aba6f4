package com.belsario.business.mh;

import android.app.Activity;

/**
 * Stand-in: a page that the launcher opens; its own content is outside this project.
 */
public class LogicActivity extends Activity {
}
