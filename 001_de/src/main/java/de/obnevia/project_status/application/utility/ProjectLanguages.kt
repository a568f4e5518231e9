/*
 * Estimates a project's language mix by counting lines per file extension under the project's
 * path, then stores a sorted summary with percentages in project.languages. A project is scanned
 * at most once every two hours, tracked in lastLanguageDetection as epoch milliseconds. Extensions
 * are lowercased and mapped to language names through extensionToLanguage. Languages under 5% of
 * all counted lines, and names beginning "other (", are merged into one "others" row.
 */
package de.obnevia.project_status.application.utility

import de.obnevia.project_status.application.model.Project
import java.io.File
import java.util.Date
import java.util.Locale

object ProjectLanguages {
    fun detect(project: Project) {
        val run =
            if (project.lastLanguageDetection != null) {
                // Dividing the milliseconds by 1000 gives seconds. A run 3 hours ago gives 10800,
                // which is over 7200, so the scan proceeds.
                val diff = (Date().time - project.lastLanguageDetection!!) / 1000

                diff > 7200
            } else {
                true
            }

        if (!run) {
            return
        }
        // The timestamp is set before the scan, so a scan that throws still blocks retries for two
        // hours.
        project.lastLanguageDetection = Date().time

        val projectDir = File(project.path)
        val extensionsCount = mutableMapOf<String, Int>()
        var totalLines = 0

        // Alle Dateien durchsuchen
        val blackList = mutableListOf<String>()

        // Files with these extensions are skipped and count toward no total.
        blackList.add("aab")
        blackList.add("apk")
        blackList.add("at")
        blackList.add("bak")
        blackList.add("bat")
        blackList.add("bin")
        blackList.add("cfg")
        blackList.add("class")
        blackList.add("dex")
        blackList.add("dll")
        blackList.add("doc")
        blackList.add("docx")
        blackList.add("gif")
        blackList.add("gitignore")
        blackList.add("heic")
        blackList.add("htaccess")
        blackList.add("idx")
        blackList.add("iml")
        blackList.add("jar")
        blackList.add("jpg")
        blackList.add("jpeg")
        blackList.add("json")
        blackList.add("list")
        blackList.add("lock")
        blackList.add("log")
        blackList.add("md")
        blackList.add("mp3")
        blackList.add("pack")
        blackList.add("pdf")
        blackList.add("phar")
        blackList.add("png")
        blackList.add("properties")
        blackList.add("rev")
        blackList.add("sample")
        blackList.add("toml")
        blackList.add("topic")
        blackList.add("tree")
        blackList.add("txt")
        blackList.add("webp")
        blackList.add("xml")
        blackList.add("yaml")
        blackList.add("yml")
        blackList.add("zip")

        projectDir
            .walkTopDown()
            .filter { file -> file.isFile }
            .filter { file -> !blackList.contains(file.extension.lowercase(Locale.ROOT)) }
            .forEach { file ->
                val ext = file.extension.lowercase(Locale.ROOT)
                // useLines reads the file as UTF-8 text and closes it afterwards.
                val lines = file.useLines { it.count() }

                // A file without an extension, such as Makefile, is read but left out of both the
                // counts and totalLines.
                if (ext.isNotBlank()) {
                    extensionsCount[ext] = extensionsCount.getOrDefault(ext, 0) + lines
                    totalLines += lines
                }
            }

        // Extensions → Sprachen mappen
        val languageMap = mutableMapOf<String, Int>()
        extensionsCount.forEach { (ext, lines) ->
            val language = extensionToLanguage(ext)
            languageMap[language] = languageMap.getOrDefault(language, 0) + lines
        }

        // Prints the unmerged per-language totals to standard output.
        println(languageMap)

        // Sprachen unter Threshold zusammenfassen
        val threshold = 5.0 // %
        val groupedLanguageMap = mutableMapOf<String, Int>()
        var otherCount = 0
        for ((language, lines) in languageMap) {
            // Example: 300 of 10000 lines is 3%, below the threshold, so those lines go to others.
            val percentage = (lines * 100.0) / totalLines

            if (percentage < threshold || language.startsWith("other (")) {
                otherCount += lines // alles <5% in "Other" packen
                continue
            }

            groupedLanguageMap[language] = lines
        }

        if (otherCount > 0) {
            // The others row holds both the small languages and every "other (" name, so it can
            // exceed 5%.
            groupedLanguageMap["others"] = otherCount
        }

        // Replaces the previous result, header line first. The new list is built apart and set at
        // the end, as the screen may be reading the old one meanwhile.
        val languages = mutableListOf("Languages based on file extensions:")

        // Ergebnis sortieren und anzeigen
        groupedLanguageMap.toList().sortedByDescending { it.second }.forEach { (language, lines) ->
            val percentage = (lines * 100.0) / totalLines
            // %-10s pads the name to ten characters, left-aligned. The percentage has two decimals
            // in the default locale's number format.
            languages.add("${String.format("%-10s", language)}: ${String.format("%.2f", percentage)}% ($lines lines)")
        }
        project.languages = languages
    }
}
