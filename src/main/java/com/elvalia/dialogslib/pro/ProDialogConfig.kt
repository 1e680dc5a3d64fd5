/*
 * Text content for ProBottomDialog, Serializable so it can go into a Bundle.
 */
package com.elvalia.dialogslib.pro

import java.io.Serializable

data class ProDialogConfig(
    val appName: String,
    val proItemList: List<String>,
    val primaryButtonText: String,
    val secondaryButtonText: String,
) : Serializable
