#!/usr/bin/env python3
"""Writes CONFIG_DIR/config.ini for the Eclipse 4.26 workbench that scripts/start-eclipse.sh starts.

usage: gen-config.py CONFIG_DIR JAR...   (JAR: the Maven Central bundles and the plug-in jar)

The bundle list: every jar of Debian's /usr/lib/eclipse/plugins but the framework, the launcher and
two bundles nothing needs whose dependencies Debian lacks; a few OSGi bundles from other Debian
packages in /usr/share/java; then the jars given. Start levels as in a stock Eclipse IDE; every
other bundle is only installed and starts lazily."""
import glob, os, sys

PLUGINS = '/usr/lib/eclipse/plugins'
JAVA = '/usr/share/java'
SKIP = ('org.eclipse.osgi_', 'org.eclipse.equinox.launcher_', 'org.eclipse.osgi.services_',
        'org.eclipse.equinox.console_')
SHARED = ['org.apache.felix.scr', 'icu4j', 'jna', 'jna-platform', 'atinject-jsr330-api',
          'geronimo-annotation-1.3-spec', 'xml-apis-ext', 'batik-css', 'batik-util', 'batik-i18n',
          'batik-gui-util', 'commons-jxpath', 'servlet-api', 'xz', 'eclipse-emf-ecore-change']
START = {'org.eclipse.equinox.common_': '@2:start', 'org.apache.felix.scr.': '@2:start',
         'org.eclipse.equinox.event_': '@2:start', 'org.eclipse.core.runtime_': '@start'}


def main(out, extra):
    framework = glob.glob(PLUGINS + '/org.eclipse.osgi_*.jar')
    jars = [j for j in sorted(glob.glob(PLUGINS + '/*.jar')) if not os.path.basename(j).startswith(SKIP)]
    jars += ['%s/%s.jar' % (JAVA, n) for n in SHARED] + [os.path.abspath(j) for j in extra]
    missing = [j for j in jars if not os.path.exists(j)]
    if not framework or missing:
        sys.exit('gen-config.py: missing %s; install the Debian packages named in README.md'
                 % ', '.join(missing or [PLUGINS + '/org.eclipse.osgi_*.jar']))
    entries = []
    for j in jars:
        name = os.path.basename(j)
        entries.append('reference:file:' + j + next((v for k, v in START.items() if name.startswith(k)), ''))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'config.ini'), 'w') as f:
        f.write('# written by scripts/gen-config.py\n')
        f.write('osgi.framework=file:%s\n' % framework[0])
        f.write('osgi.bundles.defaultStartLevel=4\nosgi.configuration.cascaded=false\n')
        f.write('eclipse.application=org.eclipse.ui.ide.workbench\n')
        f.write('osgi.bundles=' + ',\\\n  '.join(entries) + '\n')


if __name__ == '__main__':
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    main(sys.argv[1], sys.argv[2:])
