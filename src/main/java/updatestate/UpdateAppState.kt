/*
 * Wraps the config that an update-app dialog is shown with.
 */
package updatestate

import com.elvalia.dialogslib.updateapp.UpdateAppDialogConfig

data class UpdateAppState(val config: UpdateAppDialogConfig)
