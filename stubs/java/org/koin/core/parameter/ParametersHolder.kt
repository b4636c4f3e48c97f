// Stand-in: the Koin 3 name of Koin 2.2's DefinitionParameters, which a few files import.
package org.koin.core.parameter

typealias ParametersHolder = DefinitionParameters
