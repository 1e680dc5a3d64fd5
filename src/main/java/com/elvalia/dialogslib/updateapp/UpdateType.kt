/*
 * Two kinds of app-update prompt, optional or forced.
 */
package com.elvalia.dialogslib.updateapp

enum class UpdateType {
    NICE_TO_UPDATE,
    FORCE_UPDATE
}
