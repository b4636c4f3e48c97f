/*
 * Gives a list of general purpose input settings its own named type.
 */
package com.telmetia.blecore.data.parameters

import java.util.ArrayList

class GeneralPurposeInputConfig : ArrayList<GeneralPurposeInput>() {
}
