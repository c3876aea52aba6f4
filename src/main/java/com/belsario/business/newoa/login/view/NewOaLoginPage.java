package com.belsario.business.newoa.login.view;

import android.app.Activity;

/**
 * Stand-in: a page that the launcher opens; its own content is outside this project.
 */
public class NewOaLoginPage extends Activity {
}
