// Prints the first five configurations of the SPLC 2018 feature model (see README.md).
var fm = de.evdaro.copta_analysis.renvovik.FMFactory.load("../efm-case-studies/src/tgc_splc_2018.cardy");
for (var config : new org.renvovik.configurator.impl.ConfiguratorImpl().generateInstance(fm, 5)) System.out.println(config.getRoot().getName() + " " + config.getRoot().getChildren().stream().map(c -> c.getName()).toList() + " " + config.getRoot().getAttributes().stream().map(a -> a.getName() + "=" + ((org.renvovik.config.IntAttrInst) a).getVal()).toList());
/exit
