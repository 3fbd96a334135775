/*
 * Empty Activity subclass; it adds nothing to the inherited behavior.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;

public class Shareto extends Activity {
}
