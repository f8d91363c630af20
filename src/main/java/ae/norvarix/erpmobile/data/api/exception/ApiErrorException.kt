package ae.norvarix.erpmobile.data.api.exception

/**
 * The server answered, but with no usable body or with an error status.
 */
class ApiErrorException(message: String?) : Exception(message)
