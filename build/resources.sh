#!/usr/bin/env bash
# Compiles the app's res with the AARs' res by Debian's aapt 1 into:
#   target/generated-sources/r  the R classes of the app and of each library package
#   target/resources.ap_        the resources file Robolectric's binary resource mode reads
#   target/test-classes/com/android/tools/test_config.properties, which points Robolectric at both
# and unpacks the AARs' classes into target/classes (test-scope AARs into target/test-classes).
# Argument: the android-all jar, whose android.R holds the framework ids that aapt's framework-res lacks.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
androidAll=$1
frameworkRes=/usr/share/android-framework-res/framework-res.apk
out=target/aapt
rm -rf "$out" target/generated-sources/r
mkdir -p "$out/aars" "$out/extra/res/values" target/generated-sources/r target/classes target/test-classes/com/android/tools target/tmp

# 1. Unpack the AARs; their classes go on the class paths through the output folders.
resDirs=()
for scope in compile test; do
  [ -d "target/aars/$scope" ] || continue
  classes=target/classes; [ "$scope" = test ] && classes=target/test-classes
  for aar in target/aars/$scope/*.aar; do
    dir="$out/aars/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && resDirs+=("$dir/res")
  done
done

# 2. Rewrite what aapt 1 can't read in the AARs' res (never the app's own).
for res in "${resDirs[@]}"; do
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g;
    s{<attr format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;
    s{<dimen name="([^"]*)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
  # Macros: drop the definitions and put each value where it is used.
  macros=$(find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0ne 'while (m{<macro name="([^"]*)">([^<]*)</macro>}g) { print "$1\t$2\n" }')
  if [ -n "$macros" ]; then
    printf '%s\n' "$macros" > "$out/macros.tsv"
    find "$res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      BEGIN { local $/ = "\n"; open(my $m, "<", "'"$out"'/macros.tsv"); while (<$m>) { chomp; my ($k, $v) = split /\t/; $macro{$k} = $v } }
      s{\s*<macro name="[^"]*">[^<]*</macro>}{}g;
      s{\@macro/([A-Za-z0-9_.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge;'
  fi
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
done

# 3. The app's res: navigation graphs also go in as xml, since aapt 1 has no navigation type.
cp -r src/main/res "$out/app-res"
if [ -d src/main/res/navigation ]; then
  mkdir -p "$out/app-res/xml"
  refs="$out/app-res/values/navigation_refs.xml"
  echo '<?xml version="1.0" encoding="utf-8"?><resources>' > "$refs"
  for graph in src/main/res/navigation/*.xml; do
    name=$(basename "$graph" .xml)
    cp "$graph" "$out/app-res/xml/$name.xml"
    echo "<item type=\"navigation\" name=\"$name\">@xml/$name</item>" >> "$refs"
  done
  echo '</resources>' >> "$refs"
  rm -r "$out/app-res/navigation"
fi

# 4. A small package "android" holding the public framework resources of android-all's android.R
#    that the older framework-res.apk lacks (lStar, system colours), at their real ids.
aapt dump resources "$frameworkRes" | sed -n 's/^ *spec resource 0x\([0-9a-f]*\) android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\2/p' | sort -u > "$out/framework-names.txt"
types=$(unzip -Z1 "$androidAll" | sed -n 's/^android\/R\$\([a-z]*\)\.class$/\1/p')
for type in $types; do
  javap -constants -cp "$androidAll" "android.R\$$type" | sed -n "s/.*public static final int \([A-Za-z0-9_]*\) = \(-\{0,1\}[0-9]*\);.*/$type \1 \2/p"
done | sort -k1,1 -k3,3n > "$out/android-all-ids.txt"
awk -v names="$out/framework-names.txt" '
  BEGIN { while ((getline n < names) > 0) have[n] = 1
          print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  !(($1 "/" $2) in have) && $1 ~ /^(attr|color|dimen|string|integer|bool|style|id|drawable)$/ {
    id = sprintf("0x%08x", $3)
    if ($1 == "attr") print "<attr name=\"" $2 "\" format=\"reference|color|float|dimension|string|integer|boolean\"/>"
    else if ($1 == "color" || $1 == "drawable") print "<item type=\"" $1 "\" name=\"" $2 "\">#ff000000</item>"
    else if ($1 == "dimen") print "<dimen name=\"" $2 "\">0dp</dimen>"
    else if ($1 == "string") print "<string name=\"" $2 "\">" $2 "</string>"
    else if ($1 == "integer") print "<integer name=\"" $2 "\">0</integer>"
    else if ($1 == "bool") print "<bool name=\"" $2 "\">false</bool>"
    else if ($1 == "style") print "<style name=\"" $2 "\"/>"
    else print "<item type=\"id\" name=\"" $2 "\"/>"
    print "<public type=\"" $1 "\" name=\"" $2 "\" id=\"" id "\"/>"
  }
  END { print "</resources>" }' "$out/android-all-ids.txt" > "$out/extra/res/values/public.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$out/extra/AndroidManifest.xml"
aapt package -f -x -M "$out/extra/AndroidManifest.xml" -S "$out/extra/res" -F "$out/extra.apk" 2>&1 | grep -v 'ResourceType W' || true

# 5. The app's resources, R.java and R.txt.
args=()
for res in "${resDirs[@]}"; do args+=(-S "$res"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$frameworkRes" -I "$out/extra.apk" \
  -S "$out/app-res" "${args[@]}" "${assets[@]}" -J target/generated-sources/r -F target/resources.ap_ \
  --output-text-symbols "$out" 2>&1 | grep -v -e 'ResourceType W' -e '^Warning: ' -e 'Package not found for resource' || true
[ -f target/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }

# 6. One R class per library package, holding that AAR's symbols at the app's values.
for dir in "$out"/aars/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  cat "$dir/R.txt" >> "$out/lib-$pkg.txt"
done
for lib in "$out"/lib-*.txt; do
  [ -e "$lib" ] || continue
  pkg=$(basename "$lib" .txt); pkg=${pkg#lib-}
  [ "$pkg" = com.cytelin.satfinder ] && continue
  mkdir -p "target/generated-sources/r/${pkg//.//}"
  awk -v pkg="$pkg" -v app="$out/R.txt" '
    BEGIN { while ((getline l < app) > 0) { split(l, f, " "); key = f[2] " " f[3]; v = l
              sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); value[key] = v; kind[key] = f[1] } }
    { key = $2 " " $3; if (!(key in value) || seen[key]++) next
      body[$2] = body[$2] "    public static " kind[key] " " $3 " = " value[key] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (c in body) print "  public static final class " c " {\n" body[c] "  }"
          print "}" }' "$lib" > "target/generated-sources/r/${pkg//.//}/R.java"
done

# 7. Where Robolectric finds them.
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.cytelin.satfinder
PROPS
