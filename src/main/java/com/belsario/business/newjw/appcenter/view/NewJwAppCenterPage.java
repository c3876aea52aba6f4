package com.belsario.business.newjw.appcenter.view;

import android.app.Activity;

/**
 * Stand-in: a page that the launcher opens; its own content is outside this project.
 */
public class NewJwAppCenterPage extends Activity {
}
