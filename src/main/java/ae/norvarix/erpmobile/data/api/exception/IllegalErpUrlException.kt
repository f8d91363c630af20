package ae.norvarix.erpmobile.data.api.exception

/**
 * The stored ERP link cannot serve as a base URL.
 */
class IllegalErpUrlException(message: String?) : Exception(message)
