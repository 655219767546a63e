/*
 * Command-line driver that reads a Clafer module from the input file, can write base-language and
 * flattened versions of it, and runs ILP bound or scope analyses whose results it writes as JSON.
 * main parses the options, chooses the clafer paths, the analysis kind and the targets, then
 * passes them to analyzeWorkflow. analyzeWorkflow transforms the module through pre-check,
 * unsupported-constraint dropping, flattening and unnesting, then queries a single IlpAnalyzer.
 * Analyses run only when clafer, kind, target and output are all given; otherwise main stops after
 * the optional transforms.
 */
package main

import com.google.gson.GsonBuilder
import model.DoubleSetReference
import model.IlpAnalyzer
import model.IlpAnalyzer.AnalysisTarget
import model.IntSetReference
import model.Module
import model.Path
import model.VisitorParams
import model.analyzeElement
import model.dropUnsupportedConstraints
import model.flattenTree
import model.getAbsolutePath
import model.preCheckAst
import model.prettyPrint
import model.simplifyIds
import model.unnestConstraints
import model.visitAst
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import org.renvovik.ilp.api.model.Model
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter

/**
 * CLI entry point.
 * @param args Program arguments.
 */
fun main(args: Array<String>) {
    val options = Options()

    // Only input is required, so parsing succeeds with just -i, and every other feature is
    // switched on by its own option.
    val input = Option("i", "input", true, "input Clafer file path")
    input.isRequired = true
    options.addOption(input)

    var output = Option("o", "output", true, "output CSV file for statistics")
    output.isRequired = false
    options.addOption(output)

    var claferOption = Option("c", "clafer", true, "path to clafer to be analyzed or ALL for all clafers")
    claferOption.isRequired = false
    options.addOption(claferOption)

    var kindOption = Option("k", "kind", true, "kind of analysis; either BOUND or SCOPE")
    kindOption.isRequired = false
    options.addOption(kindOption)

    var targetOption = Option("t", "target", true, "target of analysis, available options: REF, GMULT, CMULT or ALL")
    targetOption.isRequired = false
    options.addOption(targetOption)

    var base = Option("b", "base", true, "Transform to base language and output to file.")
    base.isRequired = false
    options.addOption(base)

    var flatten = Option("f", "flatten", true, "Perform flattening and output to file.")
    flatten.isRequired = false
    options.addOption(flatten)

    val parser = DefaultParser()
    val formatter = HelpFormatter()
    val cmd: CommandLine

    try {
        cmd = parser.parse(options, args)
    } catch (e: ParseException) {
        println(e.message)
        formatter.printHelp("boundanalyzer", options)

        System.exit(1)
        // System.exit ends the process, but this return is still needed so the compiler treats cmd
        // as definitely assigned in the code below.
        return
    }

    // load module
    if (!File(cmd.getOptionValue("input")).exists()) throw IllegalStateException("Could not read module.")

    val module = Module.createFromStream(FileInputStream(File(cmd.getOptionValue("input"))))

    if (cmd.hasOption("base")) {
        // Pipeline for the base output: pre-check, drop unsupported constraints, simplify ids,
        // pretty-print; trimIndent removes the indentation common to all printed lines.
        File(cmd.getOptionValue("base")).writeText(prettyPrint(simplifyIds(dropUnsupportedConstraints(preCheckAst(module))!!)!!).trimIndent())
    }
    if (cmd.hasOption("flatten")) {
        // Same pipeline as the base output, with flattening inserted after constraint dropping and
        // before id simplification.
        File(cmd.getOptionValue("flatten")).writeText(prettyPrint(simplifyIds(flattenTree(dropUnsupportedConstraints(preCheckAst(module)))!!)!!).trimIndent())
    }

    // run analyses and write output
    if (!cmd.hasOption("clafer") || !cmd.hasOption("kind") || !cmd.hasOption("target") || !cmd.hasOption("output")) return
    // The input name without its extension, e.g. "phone" for "models/phone.cfr", labels the
    // statistics and names the output file when the output is a directory.
    val specName = File(cmd.getOptionValue("input")).nameWithoutExtension
    // identify clafers
    val paths: List<Path> = if (cmd.getOptionValue("clafer") == "ALL") {
        // all non-abstract clafers of the flattened tree
        val ret = ArrayList<Path>()
        // ALL collects paths from a flattened tree built without preCheckAst: the filter accepts
        // every node, and only non-abstract clafers add their simplified absolute path.
        visitAst(flattenTree(dropUnsupportedConstraints(module))!!, { true }, VisitorParams(null, {
            if (!it.isAbstract) {
                ret.add(simplifyIds(getAbsolutePath(it)))
            }
        }))
        ret
    } else if (cmd.getOptionValue("clafer") == "ROOT") {
        // root
        listOf(
                getAbsolutePath(module.clafers.filter { !it.isAbstract }.first()) // use first non-abstract clafer as root
        )
    } else {
        // single clafer
        listOf(getAbsolutePath(module.context.getClaferByPath(Path(cmd.getOptionValue("clafer")))))
    }

    // prepare file writing
    val outputFilePath = cmd.getOptionValue("output")

    // identify analysis type
    val type: IlpAnalyzer.AnalysisType = when (cmd.getOptionValue("kind")) {
        // The kind must match the enum names exactly, so a lowercase "scope" falls through to the
        // exception.
        IlpAnalyzer.AnalysisType.SCOPE.name -> IlpAnalyzer.AnalysisType.SCOPE
        IlpAnalyzer.AnalysisType.BOUND.name -> IlpAnalyzer.AnalysisType.BOUND
        else -> throw IllegalStateException("Unknown analysis type. Must either be SCOPE or BOUND.")
    }

    // identify analysis targets
    val targets: List<AnalysisTarget> = when (cmd.getOptionValue("target")) {
        "CMULT" -> listOf(AnalysisTarget.CLAFER_MULT)
        "GMULT" -> listOf(AnalysisTarget.GROUP_MULT)
        "REF" -> listOf(AnalysisTarget.REF)
        "ALL" -> listOf(
                AnalysisTarget.CLAFER_MULT,
                AnalysisTarget.GROUP_MULT,
                AnalysisTarget.REF
        )
        else -> throw IllegalStateException("Unknown target. Must either be CMULT, GMULT, or ALL")
    }

    // actually run analyses
    val results = analyzeWorkflow(specName, module, paths, targets, type)

    // serialize results
    val gsonBuilder = GsonBuilder()
    gsonBuilder.registerTypeAdapter(Path::class.java, PathSerializer())
    // Path values are written through PathSerializer, and any Model met while serializing is
    // reduced to its variable and constraint counts.
    gsonBuilder.registerTypeAdapter(Model::class.java, IlpModelSerializer())

    // determine output file
    val timestamp = (System.currentTimeMillis() / 1000).toString()
    val file = File(outputFilePath)
    // For an existing writable directory, a new file named from the spec and the epoch seconds is
    // created inside it, e.g. phone-<seconds>.json.
    val outputFile = if (file.isDirectory && file.canWrite()) {
        "$outputFilePath/$specName-$timestamp.json"
    } else if (!file.absoluteFile.parentFile.canWrite()) {
        // Reached when the path is not a writable directory and its parent directory is not
        // writable.
        throw RuntimeException("Output file/dir not accessible.")
    } else {
        // file used if not directory
        if (file.exists()) {
            // An existing file is moved aside with the timestamp before its extension, e.g.
            // out.json becomes out_<seconds>.json, so the new results take the original name.
            file.renameTo(File(file.parentFile, "${file.nameWithoutExtension}_$timestamp.${file.extension}"))
        }
        outputFilePath
    }

    // finally write output
    FileWriter(outputFile).use {
        // Pretty printing is switched on only here, on the same builder that already holds both
        // type adapters.
        val gson = gsonBuilder.setPrettyPrinting().create()
        gson.toJson(results, it)
    }
}

/**
 * Runs every requested path and target pair on one IlpAnalyzer built from the fully transformed
 * module, and bundles the results with element statistics for each stage.
 */
fun analyzeWorkflow(
        specName: String,
        module: Module,
        paths: List<Path>,
        targets: List<AnalysisTarget>,
        analysisType: IlpAnalyzer.AnalysisType
): Statistics {
    // apply converters/dropping
    val preChecked = preCheckAst(module)
    // Each stage is kept in its own value so the statistics can describe it; !! turns a null stage
    // result into a NullPointerException.
    val baseLang = dropUnsupportedConstraints(preChecked)!!
    val flattened = flattenTree(baseLang)!!
    val unnested = unnestConstraints(flattened)!!

    val analyzer = IlpAnalyzer(unnested)

    val results = ArrayList<IlpAnalyzer.AnalysisResult>()
    for (path in paths) {
        for (target in targets) {
            // Paths are looked up in the unnested module, not the input module, so they must name
            // clafers that still exist after flattening.
            val clafer = unnested.context.getClaferByPath(path)
            // Clafer and group multiplicities are analysed for every clafer, but REF only when the
            // clafer references an int or double set. With target ALL, a clafer without such a
            // reference therefore gets two results instead of three.
            if (target == AnalysisTarget.CLAFER_MULT ||
                    target == AnalysisTarget.GROUP_MULT ||
                    (target == AnalysisTarget.REF &&
                            clafer.ref.isPresent &&
                            (clafer.ref.get() is IntSetReference || clafer.ref.get() is DoubleSetReference)
                            )) {
                results.add(analyzer.analyze(path, target, analysisType))
            }
        }
    }

    // Statistics cover the original module and the base, flattened and unnested stages in pipeline
    // order; the pre-checked stage is not reported.
    return Statistics(
            specName,
            analyzeElement(module),
            analyzeElement(baseLang),
            analyzeElement(flattened),
            analyzeElement(unnested),
            results
    )
}
