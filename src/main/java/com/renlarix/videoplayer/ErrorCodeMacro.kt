package com.renlarix.videoplayer

import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.VastVerificationError

// Supplies the verification error's code as the macro value; the passed VastError is ignored.
internal class ErrorCodeMacro(private val verificationError: VastVerificationError) :
    (VastError?) -> String {
    /**
     * Null input is accepted and still yields the verification error's code.
     */
    override fun invoke(e: VastError?): String {
        // The code is rendered as its decimal text.
        return verificationError.errorCode.toString()
    }
}
