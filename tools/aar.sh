#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root. Maven puts no AAR on a
# class path, so this unpacks the AARs that maven-dependency-plugin copied to target/aar: their
# classes go to target/classes (test AARs to target/test-classes), their resources are packaged
# with the app's by Debian's aapt into target/app.apk, and the library R classes are compiled.
# Robolectric finds the apk and manifest through com/android/tools/test_config.properties.
set -euo pipefail
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/gen" && mkdir -p "$T/aar/x" "$T/gen" "$T/classes" "$T/test-classes"

res=() packages=()
for set in main test; do
  out=$T/classes; [ $set = test ] && out=$T/test-classes
  for aar in "$T"/aar/$set/*.aar; do
    dir=$T/aar/x/$set-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ $set = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt1 takes neither <id name=.../> nor android:lStar (API 31, newer than framework-res).
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name=#<item type="id" name=#g' -e '/android:lStar/d' {} +
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -F "$T/app.apk" -J "$T/gen" --extra-packages "$extra"

# The app's own R is the hand-written src/main/java/com/pridavex/blocker/R.java.
rm "$T/gen/com/pridavex/blocker/R.java"
# androidx.core reads ColorStateListItem_android_lStar, whose attribute was dropped above.
find "$T/gen" -name R.java -exec sed -i \
  's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar=\([0-9x]*\);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' {} +
javac -nowarn -d "$T/classes" $(find "$T/gen" -name '*.java')

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=com.pridavex.blocker
PROPS
