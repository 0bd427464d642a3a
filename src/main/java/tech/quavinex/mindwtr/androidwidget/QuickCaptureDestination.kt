/*
 * Works out where a quick-capture title should be filed. An explicit destination wins; otherwise
 * the title's area tokens (/area: or !) and project tokens (/project: or +) are read against a
 * catalog, with a default destination as the fallback. parse runs parseDestination and then checks
 * the result against the catalog, rejecting unknown areas, projects or sections. Before any token
 * search, stripLinkTokens hides backslash-escaped sigils behind placeholders and removes link
 * tokens, quoted context tags and the first quoted % token; restoreEscapes brings the placeholders
 * back only in extracted names. All patterns go through a private toRegex, and findMatch searches
 * an ASCII-lowercased copy, so match ranges still index the original string.
 */
package tech.quavinex.mindwtr.androidwidget

import tech.quavinex.mindwtr.androidwidget.QuickCaptureModel.Destination

/**
 * Pairs the chosen destination with the name of a project to create; parseDestination sets that
 * name only when a + name matches no catalog project.
 */
data class QuickCaptureDestination(
    val destination: Destination,
    val projectToCreate: String? = null,
) {
    companion object {
        private const val WHITESPACE_CHARS = "\\u0009-\\u000D\\u0020\\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF"
        /**
         * Lookahead that ends a /note: or /link: value before whitespace followed by a known slash
         * command, or at the end of the text. The no-word-char lookaheads keep /nextweek from
         * counting as /next, and because findMatch lowercases first, commands match in any ASCII
         * case.
         */
        private val TERMINATOR_PATTERN =
            "(?=\\s/(?:\\*(?:\\s+focus(?![A-Za-z0-9_]))?|link:|note:|start:|due:|review:|remind-due:|remind-start:|remind:|project:|area:|energy:|priority:|estimate:|duration:|inbox(?![A-Za-z0-9_])|next(?![A-Za-z0-9_])|in-progress(?![A-Za-z0-9_])|waiting(?![A-Za-z0-9_])|someday(?![A-Za-z0-9_])|reference(?![A-Za-z0-9_])|done(?![A-Za-z0-9_])|archived(?![A-Za-z0-9_]))|$)"

        fun parse(
            title: String,
            catalog: QuickCaptureModel.Catalog?,
            defaultDestination: QuickCaptureModel.Destination?,
            explicitDestination: QuickCaptureModel.Destination?,
        ): QuickCaptureDestination? {
            val parsedDestination = parseDestination(title, catalog, defaultDestination, explicitDestination)
                ?: return null
            // A none destination needs no catalog, so it passes even when catalog is null.
            if (parsedDestination.destination.type == "none") return parsedDestination
            // An area passes only if its id is in the catalog; an unknown area falls through and
            // is rejected below because its type is not project.
            if (
                parsedDestination.destination.type == "area" &&
                catalog?.areas?.any { it.id == parsedDestination.destination.id } == true
            ) {
                return parsedDestination
            }
            val destinationProject = parsedDestination.destination.takeIf { it.type == "project" } ?: return null
            val project = catalog?.projects?.find { it.id == destinationProject.id } ?: return null
            // The section must belong to the same project, so project p1 with a section whose
            // projectId is p2 gives null.
            if (destinationProject.sectionId != null) {
                val sectionInProject = catalog.sections.any {
                    it.id == destinationProject.sectionId && it.projectId == project.id
                }
                return if (sectionInProject) parsedDestination else null
            }
            return parsedDestination
        }

        fun hasQuickCaptureTokens(title: String): Boolean {
            // Escaped sigils are already placeholders here, so \+x never counts as a project
            // token.
            val processingSyntaxTitle = stripLinkTokens(title).toLowerAsciiCase()
            val hasProjectOrArea = processingSyntaxTitle.contains(
                "(?:^|\\s)(?:[+!]|/(?:project|area):)".toRegex(),
            )
            val hasDueOrRecurrence = processingSyntaxTitle.contains(
                "(?:^|\\s)(?:%|/(?:start|due|review|remind(?:-due|-start)?|energy|priority|estimate|duration):)".toRegex(),
            )
            // Both kinds are required: a title with only +Home, or only /due:friday, gives false.
            return hasProjectOrArea && hasDueOrRecurrence
        }

        private data class NameMatch(val raw: String, val value: String)

        private fun parseDestination(
            title: String,
            catalog: QuickCaptureModel.Catalog?,
            defaultDestination: QuickCaptureModel.Destination?,
            explicitDestination: QuickCaptureModel.Destination?,
        ): QuickCaptureDestination? {
            /**
             * An explicit destination skips all title parsing, but parse still checks it against
             * the catalog.
             */
            explicitDestination?.let { return QuickCaptureDestination(it) }
            if (defaultDestination == null) return null
            /**
             * A title with both a project or area token and a date or recurrence token gives no
             * destination at all; @ and # context tags are stripped below instead.
             */
            if (hasQuickCaptureTokens(title)) return null
            val strippedTitle = stripLinkTokens(title)
            val withoutContexts = strippedTitle.replace(
                "(?:^|\\s)[@#][\\p{L}\\p{N}_-]+(?:/[\\p{L}\\p{N}_-]+)*".toRegex(),
                " ",
            ).collapseSpaces()
            /**
             * The area is taken out first because an unquoted + name does not stop at a ! word, so
             * +Home !Work would otherwise read as one project name.
             */
            val areaParsed = extractArea(withoutContexts, catalog)
            /**
             * Notes go before the + search so that a + token inside a note is not taken as the
             * project.
             */
            var withoutDsl = removeMatch(areaParsed.second, "(?:^|\\s)/note:[\\s\\S]+?$TERMINATOR_PATTERN")
            withoutDsl = removeMatch(withoutDsl, "(?:^|\\s)/(inbox|next|in-progress|waiting|someday|reference|done|archived)(?=\\s|$)")
            withoutDsl = removeMatch(withoutDsl, "(?:^|\\s)/\\*(?:\\s+focus(?![A-Za-z0-9_]))?(?=\\s|$)")
            val projectSlashNeedle = "(?:^|\\s)/project:([^\\s/]+)"
            /**
             * A /project: token wins over any + token, and its text is used as the id exactly as
             * typed; parse rejects it unless a catalog project has that id.
             */
            findMatch(withoutDsl, projectSlashNeedle)?.groups?.get(1)?.range?.let { withoutDsl.substring(it) }?.let { token ->
                return QuickCaptureDestination(QuickCaptureModel.Destination(type = "project", id = token))
            }
            val named = findNamedToken(withoutDsl, '+', catalog?.projects.orEmpty().map { it.name })
            if (named != null) {
                val project = catalog?.projects?.find {
                    normalizeName(it.name) == normalizeName(named.value)
                }
                if (project != null) {
                    return QuickCaptureDestination(QuickCaptureModel.Destination(type = "project", id = project.id))
                }
                // An unknown + name becomes projectToCreate, filed under the parsed area or,
                // failing that, the default destination.
                return QuickCaptureDestination(areaParsed.first ?: defaultDestination, named.value)
            }
            return QuickCaptureDestination(areaParsed.first ?: defaultDestination)
        }

        private fun extractArea(
            title: String,
            catalog: QuickCaptureModel.Catalog?,
        ): Pair<QuickCaptureModel.Destination?, String> {
            // A ! token is searched only when no /area: token exists, so an unmatched /area: also
            // hides any ! token.
            val slashArea = findMatch(title, "(?:^|\\s)/area:([^\\s/]+)")
            val named = if (slashArea == null) {
                findNamedToken(title, '!', catalog?.areas.orEmpty().map { it.name })
            } else {
                null
            }
            val token = slashArea?.groups?.get(1)?.range?.let { restoreEscapes(title.substring(it)) }
            // /area: matches by id or by name ignoring case, so /area:work finds an area named
            // Work; a ! name matches by name only, ignoring case and spacing.
            val matchedArea = token?.let {
                catalog?.areas?.find { area ->
                    area.id == it ||
                        area.name.lowercase() == it.lowercase()
                }
            } ?: named?.let {
                catalog?.areas?.find { area -> normalizeName(area.name) == normalizeName(it.value) }
            }
            // With no catalog match, the title comes back unchanged, token included.
            if (matchedArea == null) return null to title
            val strippedTitle = if (slashArea != null) {
                title.removeRange(slashArea.range)
            } else {
                // named is non-null here because matchedArea could only come from it when
                // slashArea is null.
                title.replace(named!!.raw, "")
            }
            return QuickCaptureModel.Destination(type = "area", id = matchedArea.id) to
                strippedTitle.collapseSpaces()
        }

        private fun findNamedToken(title: String, sigil: Char, labels: List<String>): NameMatch? {
            findQuotedToken(title, sigil)?.let { return it }
            // The first word after the sigil is required. Later words join unless they begin with
            // a token sigil or slash; for sigils other than +, a ! word also ends the run.
            val pattern = "(?:^|\\s)${Regex.escape(sigil.toString())}" +
                "([^\\s/]+(?:\\s+(?!${if (sigil == '+') "[@#+/%]" else "[@#+/!%]"})[^/\\s]+)*)"
            val match = pattern.toRegex().find(title) ?: return null
            val suffix = match.groupValues[1]
            val tokens = "\\S+".toRegex().findAll(suffix).toList()
            // Try the longest run of words first, shrinking until a known label matches.
            for (index in tokens.indices.reversed()) {
                // For +Home Reno buy milk with a label Home Reno, the candidates are Home Reno buy
                // milk, then Home Reno buy, then Home Reno, which matches and gives raw +Home
                // Reno.
                val candidateSuffix = suffix.substring(0, tokens[index].range.last + 1)
                val candidate = restoreEscapes(candidateSuffix).collapseSpaces()
                val known = labels.firstOrNull { normalizeName(it) == normalizeName(candidate) }
                if (known != null) {
                    return NameMatch("$sigil$candidateSuffix", known.collapseSpaces())
                }
            }
            // Only + falls back to the whole run as a new name; an unknown ! name gives null.
            if (sigil == '+') {
                return NameMatch("$sigil$suffix", restoreEscapes(suffix).collapseSpaces())
            }
            return null
        }

        private fun findQuotedToken(title: String, sigil: Char): NameMatch? {
            // Accepts straight double quotes with backslash escapes, typographic double quotes
            // including a low opening quote, and straight or typographic single quotes, each
            // alternative with its own capture group.
            val pattern = buildString {
                append("(?:^|\\s)")
                append(Regex.escape(sigil.toString()))
                append(
                    "(?:\"((?:\\\\.|[^\"\\\\])*)\"" +
                        "|[\u201C\u201D]([^\"\u201C\u201D]*)[\"\u201C\u201D]" +
                        "|\u201E([^\"\u201C\u201D]*)[\"\u201C\u201D]" +
                        "|'([^']*)'" +
                        "|[\u2018\u2019]([^\u2019]*)\u2019)",
                )
            }
            val match = pattern.toRegex().find(title) ?: return null
            // Only one alternative can match, so the first non-null group holds the quoted text.
            val quoted = match.groups.drop(1).firstNotNullOfOrNull { group -> group?.value }.orEmpty()
            val escaped = quoted.replace("\\\\([\"\\\\])".toRegex(), "$1")
            val value = restoreEscapes(escaped).collapseSpaces()
            // An empty quote such as +"" gives null, so findNamedToken falls back to unquoted
            // words.
            if (value.isBlank()) return null
            return NameMatch(
                raw = match.value.trim(),
                value = value,
            )
        }

        /**
         * Home  reno and home reno compare equal.
         */
        private fun normalizeName(value: String): String = value.collapseSpaces().lowercase()

        private fun stripLinkTokens(title: String): String {
            // Escaped sigils are hidden first so that every later pattern skips them; for example
            // \+ becomes __MW_ESC__43__.
            var next = title.replace("\\\\([@#+/!%])".toRegex(), ::escapedTokenMarker)
            while (true) {
                // The lazy match stops at the first terminator, so a /link:foo bar /due:1 becomes
                // a /due:1. The loop repeats until no /link: remains.
                val match = findMatch(next, "(?:^|\\s)/link:[\\s\\S]*?$TERMINATOR_PATTERN")
                if (match != null) {
                    next = next.removeRange(match.range).collapseSpaces()
                    continue
                }
                break
            }
            // Quoted @ and # tags with non-blank text become a space; an empty quote is left in
            // place.
            next = next.replace(
                (
                    "(?:^|\\s)[@#](?:\"((?:\\\\.|[^\"\\\\])*)\"" +
                        "|[\u201C\u201D\u201E]([^\"\u201C\u201D]*)[\"\u201C\u201D])"
                    ).toRegex(),
                ::replaceNonEmptyWithSpace,
            ).collapseSpaces()
            // Only the first quoted % token is removed; an unquoted % stays, so
            // hasQuickCaptureTokens can still see it.
            findQuotedToken(next, '%')?.let { match ->
                next = next.replace(match.raw, "")
            }
            return next.collapseSpaces()
        }

        // Hides an escaped sigil behind a placeholder holding its char code.
        private fun escapedTokenMarker(result: MatchResult): String =
            "__MW_ESC__${result.groupValues[1][0].code}__"

        private fun replaceNonEmptyWithSpace(result: MatchResult): String {
            val value = result.groups[1]?.value ?: result.groups[2]?.value ?: ""
            return if (value.collapseSpaces().isNotEmpty()) " " else result.value
        }

        /**
         * Turns each placeholder back into its character, for example __MW_ESC__43__ into +.
         */
        private fun restoreEscapes(value: String): String =
            value.replace("__MW_ESC__(\\d+)__".toRegex()) { match ->
                match.groupValues[1].toInt().toChar().toString()
            }

        /**
         * Removes only the first match.
         */
        private fun removeMatch(title: String, needle: String): String {
            val match = findMatch(title, needle) ?: return title
            return title.removeRange(match.range).collapseSpaces()
        }

        // Matches against an ASCII-lowercased copy; ranges stay valid for the original text.
        private fun findMatch(title: String, needle: String): MatchResult? =
            needle.toRegex().find(title.toLowerAsciiCase())

        /**
         * Every whitespace run becomes one space, so trim(' ') is enough to clear both ends.
         */
        private fun String.collapseSpaces(): String =
            replace("\\s+".toRegex(), " ").trim(' ')

        /**
         * Only A to Z are lowered, one char for one char, so indexes never shift; String.lowercase
         * can change length for some non-ASCII letters.
         */
        private fun String.toLowerAsciiCase(): String =
            buildString(length) {
                for (char in this@toLowerAsciiCase) {
                    append(if (char in 'A'..'Z') char.lowercaseChar() else char)
                }
            }

        // Replaces the whitespace classes with an explicit Unicode whitespace set.
        private fun String.toRegex(): Regex {
            // Order matters: [\s\S] becomes the any-char class [\d\D], and the negated classes are
            // rewritten before the bare \s. Otherwise a \s already inside brackets would be
            // wrapped in a second class.
            val normalized = replace("[\\s\\S]", "[\\d\\D]")
                .replace("\\S", "[^$WHITESPACE_CHARS]")
                .replace("[^\\s", "[^$WHITESPACE_CHARS")
                .replace("[^/\\s", "[^/$WHITESPACE_CHARS")
                .replace("\\s", "[$WHITESPACE_CHARS]")
            return Regex(normalized)
        }
    }
}
