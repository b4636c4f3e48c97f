/*
 * Gives a list of general purpose output settings its own named type.
 */
package com.telmetia.blecore.data.parameters

import java.util.ArrayList

class GeneralPurposeOutputConfig : ArrayList<GeneralPurposeOutput>() {
}
