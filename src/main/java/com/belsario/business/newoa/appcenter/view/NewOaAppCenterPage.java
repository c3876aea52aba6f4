package com.belsario.business.newoa.appcenter.view;

import android.app.Activity;

/**
 * Stand-in: a page that the launcher opens; its own content is outside this project.
 */
public class NewOaAppCenterPage extends Activity {
}
