// Runs in generate-sources (gmavenplus): puts each AAR's classes on the class path, links the app's
// resources with the libraries' ones by aapt2 (ids of the committed R.java kept by a stable-ids file),
// writes an R class for each library package and Robolectric's test_config.properties.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

File base = project.basedir
File out = new File(project.build.directory, 'android')
File aarRoot = new File(project.build.directory, 'aars')
File genDir = new File(project.build.directory, 'generated-sources/android-r')
String framework = project.properties['android.framework.res']
String appPackage = 'bee.exam.browser'
out.mkdirs(); aarRoot.mkdirs()

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String text = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("failed: ${cmd.take(3).join(' ')} ...\n${text}")
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            File f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// One jar per AAR: classes.jar plus any libs/*.jar it carries.
def classesJar = { File dir ->
    File classes = new File(dir, 'classes.jar')
    File[] libs = new File(dir, 'libs').listFiles({ File f -> f.name.endsWith('.jar') } as FileFilter) ?: new File[0]
    if (libs.length == 0 && classes.exists()) return classes
    File merged = new File(dir, 'merged.jar')
    if (merged.exists()) return merged
    Set<String> seen = new HashSet<>()
    new ZipOutputStream(merged.newOutputStream()).withCloseable { zos ->
        ([classes] + libs.toList()).findAll { it.exists() }.each { File jar ->
            new ZipFile(jar).withCloseable { z ->
                z.entries().each { ZipEntry e ->
                    if (e.directory || !seen.add(e.name)) return
                    zos.putNextEntry(new ZipEntry(e.name)); zos << z.getInputStream(e); zos.closeEntry()
                }
            }
        }
    }
    return merged
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

List<File> libDirs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    File done = new File(dir, '.unpacked')
    if (!done.exists()) {
        dir.deleteDir(); unzip(a.file, dir)
        File res = new File(dir, 'res')
        if (!res.directory) res.mkdirs()
        // API 29's framework lacks android:lStar and the API 30+ resources: leave them out.
        res.eachDirMatch(~/.*-v(\d+).*/) { d -> if ((d.name =~ /-v(\d+)/)[0][1].toInteger() >= 30) d.deleteDir() }
        res.eachDirRecurse { d ->
            d.eachFileMatch(~/.*\.xml/) { f ->
                String t = f.text
                String s = t.replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                if (s != t) f.text = s
            }
        }
        if (res.directory && res.list().length > 0) run(['aapt2', 'compile', '--dir', res.path, '-o', new File(dir, 'res.zip').path])
        done.text = ''
    }
    a.file = classesJar(dir)
    a.artifactHandler = jarHandler
    libDirs << dir
}

// Stable ids from the committed R.java, so that every resource keeps the id the code was given.
File rJava = new File(base, 'src/main/java/bee/exam/browser/R.java')
Map<String, String> fixed = [:]   // "type/Name_in_java" -> hex
String type = null
rJava.eachLine { line ->
    def c = line =~ /class (\w+) \{/
    if (c.find()) type = c.group(1)
    def f = line =~ /public static int (\w+) = (-?\d+);/
    if (f.find() && type) fixed["${type}/${f.group(1)}"] = String.format('0x%08x', f.group(2).toLong())
}
File stable = new File(out, 'stable-ids.txt')
stable.text = fixed.collect { k, v ->
    def (t, n) = k.split('/')
    "${appPackage}:${t}/${t == 'style' ? n.replace('_', '.') : n} = ${v}"
}.join('\n') + '\n'

File appRes = new File(out, 'app-res.zip')
run(['aapt2', 'compile', '--dir', new File(base, 'src/main/res').path, '-o', appRes.path])
File rTxt = new File(out, 'R.txt')
File apk = new File(out, 'resources.ap_')
List<String> link = ['aapt2', 'link', '-o', apk.path, '-I', framework,
        '--manifest', new File(base, 'src/main/AndroidManifest.xml').path, '--auto-add-overlay', '--non-final-ids',
        '--java', new File(out, 'aapt-java').path, '--output-text-symbols', rTxt.path, '--stable-ids', stable.path]
libDirs.each { d -> File z = new File(d, 'res.zip'); if (z.exists()) link += ['-R', z.path] }
link += ['-R', appRes.path]
File assets = new File(base, 'src/main/assets')
if (assets.directory) link += ['-A', assets.path]
run(link)

// The linked table must give each resource that exists the id that R.java gives it.
Map<String, String> linked = [:]    // "type/name" -> value text (hex, or "{ ... }" for arrays)
rTxt.eachLine { line ->
    def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m.find()) linked["${m.group(2)}/${m.group(3)}"] = m.group(4).trim()
}
List<String> drift = fixed.findAll { k, v -> linked.containsKey(k) && linked[k].toLowerCase() != v }.collect { k, v -> "$k R.java $v, linked ${linked[k]}" }
if (drift) throw new RuntimeException("resource ids drifted from R.java:\n" + drift.join('\n'))

// An R class for each library package, with the ids aapt2 assigned.
genDir.deleteDir()
Map<String, Map<String, Set<String>>> byPackage = [:]
libDirs.each { d ->
    File symbols = new File(d, 'R.txt'); File manifest = new File(d, 'AndroidManifest.xml')
    if (!symbols.exists() || !manifest.exists()) return
    String pkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
    if (pkg == appPackage) return
    def types = byPackage.computeIfAbsent(pkg) { new TreeMap<>() }
    symbols.eachLine { line ->
        def m = line =~ /^(int\[\]|int) (\w+) (\w+) /
        if (m.find()) types.computeIfAbsent(m.group(2)) { new TreeSet<>() } << ("${m.group(1)} ${m.group(3)}" as String)
    }
}
byPackage.each { pkg, types ->
    StringBuilder sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    types.each { t, fields ->
        sb << "  public static final class ${t} {\n"
        fields.each { String f ->
            def (kind, name) = f.split(' ')
            String v = linked["${t}/${name}"]
            if (v == null && name.endsWith('_android_lStar')) v = linked["${t}/${name.replace('_android_lStar', '_lStar')}"]
            if (kind == 'int[]') sb << "    public static final int[] ${name} = ${v ?: '{ }'};\n"
            else sb << "    public static final int ${name} = ${v ?: '0'};\n"
        }
        sb << "  }\n"
    }
    sb << "}\n"
    File f = new File(genDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs(); f.text = sb.toString()
}
project.addCompileSourceRoot(genDir.path)
project.addTestCompileSourceRoot(new File(base, 'stubs').path)

// Robolectric reads the manifest and the linked resources from here.
File config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"
