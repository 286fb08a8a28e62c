#!/usr/bin/env bash
# Compiles the Kotlin sources (with the Java sources beside them for reference) into target/classes,
# before javac runs. It runs the embeddable Kotlin compiler itself, because the
# kotlin-android-extensions plugin (Kotlin synthetic views, read from src/main/res layouts) is built
# against that compiler and not the one kotlin-maven-plugin loads.
# Usage: kotlinc.sh <project dir> <build dir> <app package>
set -euo pipefail
base=$1; target=$2; package=$3
roots=("$base/src/main/java" "$target/generated-sources/r")
[ -d "$base/stubs/java" ] && roots+=("$base/stubs/java")
[ -n "$(find "${roots[@]}" -name '*.kt' -print -quit)" ] || exit 0
# kotlinc leaves its own output directory out of the class path, and the AAR classes are in
# target/classes: so it writes to a folder of its own, copied into target/classes for javac.
rm -rf "$target/kotlin-classes"
java -cp "$(ls "$target"/kotlin-compiler/*.jar | paste -sd:)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -d "$target/kotlin-classes" \
  -cp "$target/classes:$(cat "$target/compile-classpath.txt")" \
  -jvm-target 17 -no-stdlib -no-reflect -nowarn \
  -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$target/kotlin-plugins/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=$package" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$base/src/main/res" \
  "${roots[@]}"
cp -r "$target/kotlin-classes/." "$target/classes/"
