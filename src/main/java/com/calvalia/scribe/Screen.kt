/*
 * Lists six screen states: Loading, Auth, Forgot, Account, Consent, Link.
 */
package com.calvalia.scribe

enum class Screen { Loading, Auth, Forgot, Account, Consent, Link }
