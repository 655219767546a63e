package main

import model.ElementStats
import model.IlpAnalyzer

/**
 * What a run writes as JSON: the size of the module at each stage and the analysis results.
 */
class Statistics(
    val specName: String,
    val inputStats: ElementStats,
    val baseStats: ElementStats,
    val flattenedStats: ElementStats,
    val unnestedStats: ElementStats,
    val analysisResults: List<IlpAnalyzer.AnalysisResult>
)
