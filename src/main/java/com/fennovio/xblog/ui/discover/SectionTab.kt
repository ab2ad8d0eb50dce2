/*
 * Pairs a section's key, which selects what gets loaded, with its title.
 */
package com.fennovio.xblog.ui.discover

data class SectionTab(val key: String, val title: String)
