@map1000Start
@count=1
@mon|@id=1|@mx=460|@my=422|@dir=left|@speed=2|@lSteps=40|@rSteps=40|@level=1|@taskId=-1|@itemId=0,16|
@map1000End
@map1001Start
@count=1
@mon|@id=2|@mx=320|@my=422|@dir=right|@speed=2|@lSteps=60|@rSteps=60|@level=2|@taskId=-1|@itemId=0,5|
@map1001End
