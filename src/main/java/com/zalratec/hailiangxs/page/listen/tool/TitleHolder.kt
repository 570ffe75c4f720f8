/*
 * Holds a single title string as an immutable wrapper object.
 */
package com.zalratec.hailiangxs.page.listen.tool

class TitleHolder(val title: String)
