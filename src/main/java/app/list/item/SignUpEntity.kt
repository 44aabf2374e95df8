/*
 * Data class pairing a nullable sign-up flag with a nullable error message.
 */
package app.list.item

data class SignUpEntity (
    var hasSignUp: Boolean?,
    var error: String?,
)
