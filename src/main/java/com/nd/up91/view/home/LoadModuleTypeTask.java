package com.nd.up91.view.home;

import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;

/**
 * <pre>
 * Description: 后台加载当前课程的模块类型
 * </pre>
 */
public class LoadModuleTypeTask extends Thread
{
    public static void doLoad()
    {
        LoadModuleTypeTask loadModuleTypeTask = new LoadModuleTypeTask();
        loadModuleTypeTask.start();
    }
    @Override
    public void run()
    {
        super.run();
        int courseId = Course.getCurrID();
        if (courseId != 0) {
            try {
                ModuleType.ensureModuleTypes(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
