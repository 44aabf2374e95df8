/*
 * Declares an empty ConstraintLayout subclass with a protected no-argument constructor.
 */
package com.elrotia.pay.widget

import androidx.constraintlayout.widget.ConstraintLayout

class PayTaskView protected constructor() : ConstraintLayout(null) {
}
