/*
 * An empty FragmentActivity that adds nothing to its support base class.
 */
package com.ixnolio;

import android.support.v4.app.FragmentActivity;

public class BookClass extends FragmentActivity {
}
