/*
 * Callbacks for the three possible buttons of the deals dialog.
 */
package com.pelvemex.mba.tsoperator.listener

// Buttons of DialogUtils.customListDialog.
interface DialogListListener {
    fun onSignupButtonClick()

    fun onCancelButtonClick()

    fun onOkayButtonClick()
}
