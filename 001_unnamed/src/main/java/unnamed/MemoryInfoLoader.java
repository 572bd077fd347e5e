package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Loads the CPU count and the first CPU's frequency range (kHz) for the stats request; a
 * frequency that cannot be read stays 0.
 */
public final class MemoryInfoLoader extends LazyTask<StatsReporter.MemoryInfo> {

    @Override
    public StatsReporter.MemoryInfo compute() {
        StatsReporter.MemoryInfo info = new StatsReporter.MemoryInfo();
        info.cpuCount = PackageUtils.getCpuCount();
        info.maxFreq = readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        info.minFreq = readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        return info;
    }

    public static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? Long.parseLong(line.trim()) : 0L;
        } catch (IOException | NumberFormatException e) {
            return 0L;
        }
    }
}
