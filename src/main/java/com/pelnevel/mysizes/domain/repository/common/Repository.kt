/*
 * Empty marker interface that declares no members for implementers to provide.
 */
package com.pelnevel.mysizes.domain.repository.common

interface Repository
