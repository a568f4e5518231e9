package de.obnevia.project_status.application.utility

/**
 * Maps a lower case file extension to its language. Unknown extensions give "other (ext)", which
 * ProjectLanguages folds into "others".
 */
fun extensionToLanguage(extension: String): String = when (extension) {
    "kt", "kts" -> "Kotlin"
    "java" -> "Java"
    "php" -> "PHP"
    "js", "mjs", "cjs", "jsx" -> "JavaScript"
    "ts", "tsx" -> "TypeScript"
    "py" -> "Python"
    "rb" -> "Ruby"
    "go" -> "Go"
    "rs" -> "Rust"
    "c", "h" -> "C"
    "cpp", "cc", "cxx", "hpp" -> "C++"
    "cs" -> "C#"
    "swift" -> "Swift"
    "dart" -> "Dart"
    "scala" -> "Scala"
    "html", "htm", "twig" -> "HTML"
    "css", "scss", "sass", "less" -> "CSS"
    "vue" -> "Vue"
    "sql" -> "SQL"
    "sh", "bash" -> "Shell"
    "gradle" -> "Gradle"
    else -> "other ($extension)"
}
