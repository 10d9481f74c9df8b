#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, resources beside them)
# and runs Debian's aapt to make R and the resource table Robolectric reads.
set -e
target="$1"; framework="$2"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
resdirs=""
for f in "$target"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$f")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && resdirs="$resdirs -S $dir/res"
done
# Each folder of src/main/raw-src becomes a ZIP raw resource of its name (style1..style5, server);
# R.raw.template, kept in a field but never opened, is a copy of style1.
mkdir -p "$target/raw-res/raw"
for d in src/main/raw-src/*/; do
  name=$(basename "$d")
  rm -f "$target/raw-res/raw/$name.zip"
  jar cfM "$target/raw-res/raw/$name.zip" -C "$d" .
done
cp "$target/raw-res/raw/style1.zip" "$target/raw-res/raw/template.zip"
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$target/raw-res" $resdirs \
  -I "$framework" \
  --extra-packages androidx.appcompat:androidx.core:androidx.fragment:androidx.recyclerview:androidx.constraintlayout.widget:androidx.preference:androidx.loader:androidx.viewpager:androidx.legacy.coreui:androidx.drawerlayout:androidx.coordinatorlayout:androidx.customview:androidx.swiperefreshlayout:androidx.slidingpanelayout:androidx.asynclayoutinflater:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.lifecycle:androidx.cursoradapter:androidx.interpolator:androidx.documentfile:androidx.print:androidx.legacy.utils:androidx.localbroadcastmanager:androidx.versionedparcelable:androidx.test:com.jaredrummler.android.colorpicker:com.toptoche.searchablespinnerlibrary \
  -F "$target/resources.ap_"
