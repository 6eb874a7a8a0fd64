package com.mimedor.giftio.data

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * Stores photos as JPEG files in a "photos" directory of the app's private internal
 * storage. Callers keep the relative file name; files no longer referenced can be
 * removed with [pruneOrphans].
 *
 * All calls are blocking I/O — call from a background thread, never the main thread.
 */
class PhotoStore(context: Context) {

    private val dir = File(context.filesDir, "photos").apply { mkdirs() }

    /** Save [data] (JPEG) to a new file and return its relative name, or null if no photo. */
    fun save(data: ByteArray?): String? {
        if (data == null) return null
        // A fresh random name means a save never overwrites an existing file. In replace, the new
        // name therefore differs from currentName unless both are null.
        val name = UUID.randomUUID().toString() + ".jpg"
        File(dir, name).writeBytes(data)
        return name
    }

    /** Read a photo file's bytes back, or null if [name] is null/missing or can't be read. */
    fun load(name: String?): ByteArray? {
        // An empty name would resolve to the photos directory itself.
        if (name.isNullOrEmpty()) return null
        val f = File(dir, name)
        // A present-but-unreadable file yields null instead of throwing.
        return if (f.exists()) runCatching { f.readBytes() }.getOrNull() else null
    }

    /** Delete a photo file, or do nothing if [name] is null/empty. */
    fun delete(name: String?) {
        if (!name.isNullOrEmpty()) runCatching { File(dir, name).delete() }
    }

    /**
     * Replace the photo [currentName] with [newData]. The new file is written before the
     * old one is deleted, so a failed write leaves the current photo intact. Returns the
     * new file's name, or null when [newData] is null (the current file is still deleted).
     */
    fun replace(currentName: String?, newData: ByteArray?): String? {
        // If the write throws, the exception propagates before the delete runs, so the current
        // file survives.
        val newName = save(newData) // 1. store first
        if (currentName != newName) delete(currentName) // 2. then drop the superseded file
        return newName
    }

    /**
     * True when [data] is byte-identical to the photo stored as [currentName], so a save
     * can keep the existing file. Both null = unchanged (no photo, no edit).
     */
    fun isUnchanged(currentName: String?, data: ByteArray?): Boolean {
        if (currentName == null && data == null) return true
        if (currentName == null || data == null) return false
        // A stored file that is missing or unreadable counts as changed.
        return load(currentName)?.contentEquals(data) == true
    }

    /** Delete every stored photo file whose name is NOT in [referenced] (orphan cleanup). */
    fun pruneOrphans(referenced: Set<String>) {
        // If listFiles returns null, nothing is deleted. An empty set deletes every file, and
        // failed deletes are ignored.
        dir.listFiles()?.forEach { f -> if (f.name !in referenced) f.delete() }
    }
}
