// Maven puts no AAR on a class path: unpack each one, hand its classes.jar on as a plain jar,
// and let aapt make R and the resource package from the app's and the libraries' resources.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        }
        zip.close()
    }
    def jar = new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('jar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    a.file = jar
    def res = new File(dir, 'res')
    if (a.scope != 'test' && res.exists() && res.list().length > 0) {
        resDirs << res.path
        packages << new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}

def base = project.basedir
def r = new File(target, 'generated-sources/r')
r.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml",
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it] }
cmd += ['--extra-packages', packages.join(':'), '-J', r.path, '-F', "$target/resources.ap_"]
def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
def output = p.inputStream.text
if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n$output")
project.addCompileSourceRoot(r.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.syrino.android
"""
