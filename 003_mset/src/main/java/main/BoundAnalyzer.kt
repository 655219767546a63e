package main

import model.IlpAnalyzer.AnalysisTarget
import model.IlpAnalyzer.AnalysisType
import model.IlpAnalyzer.Interval
import model.Module
import model.Path

class BoundAnalyzer {
    /**
     * Returns bounds for the multiplicity of a given Clafer.
     * @param path The Clafer's path.
     * @param module The Module containing the Clafer.
     * @return The bounds.
     */
    fun analyzeScope(path: Path, module: Module): Interval {
        // The lookup only checks that the path names an existing Clafer; its result is discarded.
        try {
            module.context.getClaferByPath(path)
        } catch (e: IllegalStateException) {
            // A missing Clafer is reported as a bad argument rather than as an illegal state.
            throw IllegalArgumentException()
        }

        // The empty spec name labels the result, and exactly one path and one target are
        // requested.
        val stats = analyzeWorkflow("", module, listOf(path), listOf(AnalysisTarget.CLAFER_MULT), AnalysisType.SCOPE)
        // Kotlin's assert runs only when JVM assertions are enabled.
        assert(stats.analysisResults.size == 1, { "Must contain exactly one result." })
        return stats.analysisResults[0].interval
    }

    /**
     * Returns bounds for target of a given Clafer.
     * @param path The Clafer's path.
     * @param target Target of the analysis.
     * @param module The Module containing the Clafer.
     * @return The bounds.
     */
    fun analyzeBounds(path: Path, target: AnalysisTarget, module: Module): Interval {
        try {
            module.context.getClaferByPath(path)
        } catch (e: IllegalStateException) {
            throw IllegalArgumentException()
        }

        // Unlike a scope analysis, REF yields a result only for int or double set references.
        val stats = analyzeWorkflow("", module, listOf(path), listOf(target), AnalysisType.BOUND)
        assert(stats.analysisResults.size == 1, { "Must contain exactly one result." })
        return stats.analysisResults[0].interval
    }
}
