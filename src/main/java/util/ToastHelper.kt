/*
 * Shows a short toast with a string resource message.
 */
package util

import android.content.Context
import android.widget.Toast

object ToastHelper {

    fun show(context: Context, messageRes: Int) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }
}
