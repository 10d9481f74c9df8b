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
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I "$framework" \
  --extra-packages androidx.appcompat:androidx.core:androidx.fragment:androidx.recyclerview:androidx.constraintlayout.widget:androidx.preference:androidx.loader:androidx.viewpager:androidx.legacy.coreui:androidx.drawerlayout:androidx.coordinatorlayout:androidx.customview:androidx.swiperefreshlayout:androidx.slidingpanelayout:androidx.asynclayoutinflater:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.lifecycle:androidx.cursoradapter:androidx.interpolator:androidx.documentfile:androidx.print:androidx.legacy.utils:androidx.localbroadcastmanager:androidx.versionedparcelable:androidx.test:com.jaredrummler.android.colorpicker:com.toptoche.searchablespinnerlibrary \
  -F "$target/resources.ap_"
