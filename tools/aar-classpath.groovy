// Run by gmavenplus-plugin (goal execute, phase initialize) with `project`, `log` bound.
// 1. unpacks every resolved AAR (direct + transitive) to target/aar/<groupId>__<artifactId>/
// 2. patches library res/values XML that Debian's aapt v1 rejects (aapt2-only syntax)
// 3. makes Maven use the AAR's classes.jar on the compile/test class paths
//    (Artifact.file := classes.jar, ArtifactHandler := the jar handler, addedToClasspath=true)
// 4. writes target/aar/libraries.txt ("<dir> <manifest package>" per AAR) for tools/aapt-gen.sh
// 5. adds target/generated-sources/aapt (R.java) as a compile source root
import java.util.zip.ZipFile

def out = new File(project.build.directory, 'aar')
out.mkdirs()
def jarHandler = project.artifacts.find { it.type == 'jar' && it.artifactHandler.addedToClasspath }?.artifactHandler
if (jarHandler == null) throw new IllegalStateException('no jar dependency to borrow an ArtifactHandler from')

// Public android:attr names of the framework-res.apk that aapt links against (API 29 on Debian)
def fwApk = '/usr/share/android-framework-res/framework-res.apk'
def fwAttrs = null
def knownAttr = { String name ->
  if (fwAttrs == null) {
    def p = ['aapt', 'dump', 'resources', fwApk].execute()
    def txt = p.inputStream.getText('UTF-8'); p.waitFor()
    fwAttrs = (txt =~ /spec resource 0x[0-9a-f]{8} android:attr\/(\w+): flags=0x40000000/).collect { it[1] } as Set
    if (fwAttrs.size() < 1000) throw new IllegalStateException("could not list framework attrs of ${fwApk}")
  }
  fwAttrs.contains(name)
}

// Make a library res/ tree acceptable to Debian's aapt v1 linked against API 29 framework-res.
def sanitize = { File resDir ->
  // 1. resource dirs for API > 29 (values-v31 ...): their android: attrs/colors do not exist in API 29
  resDir.eachDir { d ->
    def m = d.name =~ /-v(\d+)$/
    if (m.find() && (m.group(1) as int) > 29) d.deleteDir()
  }
  // 2. aapt2 <macro name="m">value</macro>: inline @macro/m, drop the macro elements
  def macros = [:]
  resDir.eachDirMatch(~/values.*/) { dir -> dir.eachFileMatch(~/.*\.xml/) { f ->
    (f.getText('UTF-8') =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { macros[it[1]] = it[2].trim() }
  } }
  def shims = [] as Set
  resDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!f.name.endsWith('.xml')) return
    def isValues = f.parentFile.name.startsWith('values')
    def t = f.getText('UTF-8')
    def n = t
    if (macros) {
      n = n.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
      n = n.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros.containsKey(name) ? macros[name] : all }
    }
    if (isValues) {
      // aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
      n = n.replaceAll(/<id(\s+name="[^"]+")\s*\/>/, '<item type="id"$1/>')
      // aapt2 accepts fractions in <dimen>; aapt1 needs an explicit format
      n = n.replaceAll(/<dimen(\s+name="[^"]+")\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/, '<item type="dimen"$1 format="fraction">$2</item>')
      // <attr name="android:foo" .../> in declare-styleable
      n = n.replaceAll(/<attr\b[^>]*>/) { String tag ->
        def m = tag =~ /name="android:(\w+)"/
        if (!m.find()) return tag
        if (knownAttr(m.group(1))) return tag.replaceAll(/\s+format="[^"]*"/, '')   // aapt1: no re-definition
        // unknown in API 29: keep the R.styleable field name (Foo_android_bar) via a local attr "android_bar"
        shims << m.group(1)
        return tag.replace("android:${m.group(1)}", "android_${m.group(1)}").replaceAll(/\s+format="[^"]*"/, '')
      }
      // style items for unknown framework attrs
      n = n.replaceAll(/(?s)\s*<item\s+name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, name, rest -> knownAttr(name) ? all : '' }
    } else {
      // aapt1 rejects forward references to ids declared later with @+id: make every ref declaring
      if (f.parentFile.name.startsWith('layout')) n = n.replace('"@id/', '"@+id/')
      // XML attributes unknown in API 29 (android:lStar in color state lists, ...)
      n = n.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, name -> knownAttr(name) ? all : '' }
    }
    if (n != t) f.setText(n, 'UTF-8')
  }
  if (shims) {
    new File(resDir, 'values/zz_aapt1_shims.xml').with {
      parentFile.mkdirs()
      setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        shims.collect { "  <attr name=\"android_${it}\" format=\"reference|string|color|dimension|float|integer|boolean|fraction\"/>" }.join('\n') +
        '\n</resources>\n', 'UTF-8')
    }
  }
}

def lines = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def dir = new File(out, "${a.groupId}__${a.artifactId}")
  def stamp = new File(dir, '.unpacked-from')
  if (!stamp.exists() || stamp.text != a.file.absolutePath) {
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(a.file).withCloseable { z ->
      z.entries().each { e ->
        if (e.directory) return
        def f = new File(dir, e.name)
        f.parentFile.mkdirs()
        z.getInputStream(e).withCloseable { ins -> f.withOutputStream { os -> os << ins } }
      }
    }
    def res = new File(dir, 'res')
    if (res.isDirectory()) sanitize(res)
    stamp.text = a.file.absolutePath
  }
  def m = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
  lines << "${dir.absolutePath} ${m.find() ? m.group(1) : '-'}"
  def classes = new File(dir, 'classes.jar')
  if (classes.isFile()) {
    a.file = classes
    a.artifactHandler = jarHandler
  }
  def libs = new File(dir, 'libs')
  if (libs.isDirectory()) log.warn("AAR ${a} has libs/ jars that are NOT on the class path: ${libs.list()}")
}
new File(out, 'libraries.txt').text = lines.join('\n') + '\n'
project.addCompileSourceRoot(new File(project.build.directory, 'generated-sources/aapt').absolutePath)
// the stand-ins of stubs/ (outside code and the app's backend) compile with the app
['stubs/sdk', 'stubs/server'].each { project.addCompileSourceRoot(new File(project.basedir, it).absolutePath) }
log.info("AARs put on the class path as classes.jar: ${lines.size()}")
